/*
 * Hands out a VelteFenSE by passing every argument unchanged to EidCardReader.create and returning
 * its result.
 */
package com.veltefen.idocr.sdk;

import android.content.Context;
import android.os.Handler;

import com.veltefen.idocr.http.EidCardReader;

public class VelteFenSEFactory {
    public static VelteFenSE getVelteFenSE(Handler mHandler, Context context, String clientCert, String ip, int port, int readtimes, int keynum) {
        return EidCardReader.create(mHandler, context, clientCert, ip, port, readtimes, keynum);
    }
}
