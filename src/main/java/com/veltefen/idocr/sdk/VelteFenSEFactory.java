package com.veltefen.idocr.sdk;

import android.content.Context;
import android.os.Handler;

import com.veltefen.idocr.http.EidCardReader;

public class VelteFenSEFactory {
    public static VelteFenSE getVelteFenSE(Handler mHandler, Context context, String packName, String key, int deviceType, int readLength, int timeout) {
        return EidCardReader.create(mHandler, context, packName, key, deviceType, readLength, timeout);
    }
}
