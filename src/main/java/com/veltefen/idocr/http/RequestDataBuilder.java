/*
 * Packs one read's identifiers, timing and flags, plus the device model and the app's package
 * name, into a JSON object and returns its text. A JSONException during the puts is only logged,
 * so the text then holds just the keys put before the failure.
 */
package com.veltefen.idocr.http;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The business data of one read, sent to the server (hex-encoded and encrypted by the caller). */
public class RequestDataBuilder {
    public static String build(Context context, String cid, String reqId, long startTime, int flag, long elapsed, String cmdId, int didflag) {
        JSONObject data = new JSONObject();
        try {
            data.put("cid", cid);
            data.put("reqid", reqId);
            data.put("starttime", startTime);
            data.put("flag", flag);
            data.put("elapsed", elapsed);
            data.put("cmd", cmdId);
            data.put("didflag", didflag);
            data.put("model", Build.MODEL);
            data.put("package", context.getPackageName());
        } catch (JSONException e) {
            LogUtil.log("RequestDataBuilder " + e);
        }
        return data.toString();
    }
}
