/*
 * Weex module whose JS method reports the device's default locale, such as "en_US", wrapped as
 * errorCode 0, errorMsg "ok" and data.language through the callback.
 */
package com.ixnotia.syslanguageplugin;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Locale;

public class SysLanguagePlugin extends WXSDKEngine.DestroyableModule {
    private JSONObject mResultObject = new JSONObject();

    /**
     * Runs off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void getSystemLanguage(JSCallback callback) {
        mResultObject = new JSONObject();
        String language = Locale.getDefault().toString();

        JSONObject params = new JSONObject();
        params.put("language", language);
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", params);
        callback.invoke(mResultObject);
        // Cleared after each call, so no result is kept between calls.
        mResultObject = null;
    }

    @Override
    public void destroy() {

    }
}
