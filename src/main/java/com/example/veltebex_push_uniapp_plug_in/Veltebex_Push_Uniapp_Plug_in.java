/*
 * Exposes push setup to uni-app JavaScript: initPushSDK starts DMPushManager with the page's
 * context, registerPushSDK registers an account, and addPushListener installs a listener whose
 * four callbacks each forward to a kept-alive JavaScript callback. Each method acts only when the
 * module's instance exists and its context is an Activity, and it prints and swallows any
 * exception. Token events reach JavaScript as brands and token. Arrived, pass-through and clicked
 * messages all arrive in the same title, content and url shape, so the page cannot tell them apart
 * by their fields.
 */
package com.example.veltebex_push_uniapp_plug_in;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.ixnotia.dmpushsdk.toppushforeign.DMPushManager;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushListener;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushMessage;

import io.dcloud.feature.uniapp.common.UniModule;

public class Veltebex_Push_Uniapp_Plug_in extends UniModule {
    String TAG = "veltebex-Push_Uniapp_Plug_in";
    /**
     * Shared by all listener callbacks and read each time one fires, so a later addPushListener
     * call makes every listener added so far report to the newest callback.
     */
    JSCallback JsCallback;
    @JSMethod(uiThread = true)
    public void initPushSDK() {
        // When there is no instance or its context is not an Activity, the call returns without
        // doing anything and without telling JavaScript.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            try {
                Log.d(TAG,"执行初始化推送   context：   "+mUniSDKInstance.getContext());
                // Passes the same context that passed the Activity check.
                DMPushManager.initPush(mWXSDKInstance.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void registerPushSDK(String account) {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            try {
                Log.d(TAG,"注册推送   context：   "+mUniSDKInstance.getContext()+"   account:  "+account);
                // The account string is passed on exactly as given, with no null or empty check
                // here.
                DMPushManager.registerPush(account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void addPushListener(JSCallback jsCallback) {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            try {
                Log.d(TAG,"执行添加推送通知回调   context：   "+mUniSDKInstance.getContext());
                // Stored before the listener is added, because the listener reads this field each
                // time it fires.
                JsCallback = jsCallback;
                DMPushManager.addPushListener(new TopPushListener() {
                    @Override
                    public void onReceiveCID(String brands, String token) {

                        Log.e(TAG,"onReceiveCID brands:"+brands +"  token:" + token );
                        JSONObject mResultObject = new JSONObject();
                        mResultObject.put("brands",brands);
                        mResultObject.put("token",token);
                        // invokeAndKeepAlive, unlike invoke, leaves the callback usable, so one
                        // JavaScript callback can receive many events.
                        JsCallback.invokeAndKeepAlive(mResultObject);
                    }

                    @Override
                    public void onReceivePassThroughMessage(TopPushMessage topPushMessage) {
                        Log.e(TAG,"onReceivePassThroughMessage : " + (topPushMessage != null ? topPushMessage.getContent() : "null"));
                        JSONObject jsonObject = new JSONObject();
                        // A missing title or description becomes an empty string, while content is
                        // passed as it is, with no such default.
                        jsonObject.put("title", topPushMessage.getTitle() != null ? topPushMessage.getTitle() : "");
                        jsonObject.put("content", topPushMessage.getContent());
                        // The description field carries the url, matching how both relay
                        // activities store their url or URL value.
                        jsonObject.put("url", topPushMessage.getDescription() != null ? topPushMessage.getDescription() : "");

                        Log.e(TAG,"JSON" + jsonObject.toString());
                        JsCallback.invokeAndKeepAlive(jsonObject);
                    }

                    @Override
                    public void onNotificationMessageArrived(TopPushMessage topPushMessage) {
                        Log.e(TAG, "onNotificationMessageArrived :" + (topPushMessage != null ? topPushMessage.getContent() : "null"));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("title", topPushMessage.getTitle() != null ? topPushMessage.getTitle() : "");
                        jsonObject.put("content", topPushMessage.getContent());
                        Log.e(TAG,"JSON" + jsonObject.toString());
                        // The url is added after the log line, so the logged JSON holds only title
                        // and content.
                        jsonObject.put("url", topPushMessage.getDescription() != null ? topPushMessage.getDescription() : "");
                        JsCallback.invokeAndKeepAlive(jsonObject);
                    }

                    @Override
                    public void onNotificationMessageClicked(TopPushMessage topPushMessage) {
                        Log.e(TAG,"onNotificationMessageClicked :" + (topPushMessage != null ? topPushMessage.getContent() : "null"));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("title", topPushMessage.getTitle() != null ? topPushMessage.getTitle() : "");
                        jsonObject.put("content", topPushMessage.getContent());
                        jsonObject.put("url", topPushMessage.getDescription() != null ? topPushMessage.getDescription() : "");
                        Log.e(TAG,"this:"+this+"JSON" + jsonObject.toString());
                        JsCallback.invokeAndKeepAlive(jsonObject);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
