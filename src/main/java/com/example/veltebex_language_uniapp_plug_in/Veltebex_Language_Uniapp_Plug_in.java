/*
 * Answers a JavaScript call from a uni-app page with the device's first system locale, wrapped in
 * a result object that has error code 0 and message "ok".
 */
package com.example.veltebex_language_uniapp_plug_in;

import android.content.res.Resources;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Locale;

public class Veltebex_Language_Uniapp_Plug_in extends UniModule {
    private JSONObject mResultObject = new JSONObject();


    @JSMethod(uiThread = true)
    public void getSystemLanguage(JSCallback jsCallback){
        // A fresh object is needed on every call because the previous call leaves this field null.
        mResultObject = new JSONObject();
        Locale DEFAULT_LOCALE = Locale.getDefault();
        String DEFAULT_LOCALE_L = DEFAULT_LOCALE.toString();
        // Reads the locale list of the system configuration rather than the app's default locale,
        // and takes its first entry as text such as "en_US".
        String COMPAT_LOCALE = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).toString();
        Log.d("Veltebex_Language_Uniapp_Plug_in","DElocal : "+DEFAULT_LOCALE_L +" COlocal :"+COMPAT_LOCALE);

        JSONObject mResultObject_data  = new JSONObject();
        mResultObject_data.put("language",COMPAT_LOCALE);
        mResultObject.put("errorCode",0);
        mResultObject.put("errorMsg","ok");
        mResultObject.put("data",mResultObject_data);
        jsCallback.invoke(mResultObject);
        mResultObject =  null;
    }

}
