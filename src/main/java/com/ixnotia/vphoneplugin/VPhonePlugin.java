/*
 * Bridges Weex JavaScript to the intercom SDK through JS methods that report back a JSON object
 * with errorCode and errorMsg, plus data where there is some. The expected order is
 * initDMVPhoneSDK with a domain first, which stores that domain in server, then loginVPhoneServer,
 * which uses server to decide whether to also log into LibDevModel. Login results travel through
 * the shared loginCallback and the mJsCallback it reads, while the call and blacklist methods
 * answer their own callback. mResultObject is scratch state rebuilt for each reply and set to null
 * afterwards.
 */
package com.ixnotia.vphoneplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.inter.DMModelCallBack;
import com.veltebex.vphone.inter.DMVPhoneModel;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushMessage;
import com.ixnotia.utils.ChangeServerUtil;
import com.ixnotia.utils.ServerContainer;

import java.util.List;

/**
 * Weex 模块：把音视频对讲 SDK 的登录、呼叫及黑名单接口提供给 JS 调用
 */
public class VPhonePlugin extends WXSDKEngine.DestroyableModule {
    private WebView mWebView;
    /**
     * Rebuilt before each reply and set to null after it is sent, so no reply carries fields left
     * over from an earlier one.
     */
    private JSONObject mResultObject = new JSONObject();
    private JSCallback mJsCallback;
    private JSCallback mPullMessageCallback;
    /**
     * Both values come from build constants, and this class reads them only for logging.
     */
    private Integer envType = BuildConfig.ENV_TYPE;
    private String appName = BuildConfig.APP_NAME;
    private Intent autoService;
    private Long startTime;
    /**
     * Set by the domain-taking initDMVPhoneSDK; while it is null or empty, loginVPhoneServer skips
     * the LibDevModel login.
     */
    private String server;


    /**
     * Shared by every login call: it reports through whatever mJsCallback holds when the SDK
     * answers, so a second loginVPhoneServer before this fires redirects the result to the newer
     * caller (callAccount answers its own callback). After invoking, the callback is cleared so
     * each JS callback is used once.
     */
    final DMModelCallBack.DMCallback loginCallback = new DMModelCallBack.DMCallback() {
        @Override
        public void setResult(int i, DMException e) {
            Log.e("loginCallback main", "errorCode=" + i);
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", i);
            // The exception's message, as callAccount gives it; absent when the SDK reports no error.
            mResultObject.put("errorMsg", e == null ? null : e.getLocalizedMessage());
            mJsCallback.invoke(mResultObject);
            mJsCallback = null;
            mResultObject = null;

        }
    };

    @JSMethod(uiThread = false)
    public void pushMessage(JSCallback pullMessageCallback) {
        // Only the latest callback is kept, and the runnable reads this field when it fires, so a
        // second call within the hour sends the earlier pending notice to the newer callback.
        mPullMessageCallback = pullMessageCallback;

        Handler handler = new Handler();

        // Fires once: 1000*60*60 is 3,600,000 ms, and nothing reposts the runnable, so each call
        // yields at most one notice.
        handler.postDelayed(new Runnable() {
            public void run() {
                JSONObject pushMessageResult = new JSONObject();
                pushMessageResult.put("errorCode", 0);
                pushMessageResult.put("errorMsg", "公告消息更新");
                pushMessageResult.put("data", "");
                Log.e("Handler0开始推送", pushMessageResult+"");
                mPullMessageCallback.invoke(pushMessageResult);

            }
        }, 1000*60*60); //延迟一小时

    }




    @JSMethod(uiThread = false)
    public void initDMVPhoneSDK(String appChannel, String domain) {
        Log.e("初始化SDK","调用了InitDMVPhoneSDK");
        Log.e("domain", domain);

        // The domain becomes the app server, with an empty second value, before the SDK config
        // reads the application context.
        ChangeServerUtil.getInstance().setAppServer(new ServerContainer(domain, ""));

        DMVPhoneModel.initConfig(WXEnvironment.getApplication());
        DMVPhoneModel.setLogSwitch(true);
        // Stored after SDK setup so that a later login can reuse the same domain for LibDevModel.
        server = domain;


        // Arrived and clicked notifications are only logged; pass-through messages and CID tokens
        // are ignored.
        DMVPhoneModel.addPushListener(new DMModelCallBack.DMPushListener(){

            @Override
            public void onNotificationMessageClicked(TopPushMessage topPushMessage) {
                Log.e("test", "onNotificationMessageClicked " + topPushMessage.getTitle()+"  content:"+topPushMessage.getContent());
            }

            @Override
            public void onNotificationMessageArrived(TopPushMessage topPushMessage) {
                Log.e("test", "onNotificationMessageArrived " + topPushMessage.getTitle()+"  content:"+topPushMessage.getContent());
            }

            @Override
            public void onReceivePassThroughMessage(TopPushMessage topPushMessage) {
            }

            @Override
            public void onReceiveCID(String brands, String token) {
            }


        });




    }

    public static void initDMVPhoneSDK(Context context) {
        Log.e("初始化SDK","调用了InitDMVPhoneSDK");
        DMVPhoneModel.initDMVPhoneSDK(context, "", true,false, 5);
    }

    /**
     * 登录音视频服务器；已设置服务器地址时同时登录蓝牙
     */
    @JSMethod(uiThread = false)
    public void loginVPhoneServer(final JSONObject user, final JSCallback callback) {
        Log.e("登录音视频服务器","调用了loginVPhoneServer");

        String account=user.getString("account");
        String appId=user.getString("appId");
        String appSecret=user.getString("appSecret");
        Integer loginType=user.getInteger("loginType");




        // Stored before either login starts so that loginCallback finds it when the SDK answers.
        mJsCallback = callback;

        Log.e("account===", account);
        Log.e("envType", envType.toString());
        Log.e("appName", appName);
        Log.e("appId", appId);
        Log.e("loginType", loginType.toString());


        // Example: after initDMVPhoneSDK with a non-empty domain this branch runs; with an empty
        // domain the length is 0 and it is skipped.
        if (server != null && server.length() > 0){
            // This result is only logged; JS learns only the outcome of the intercom login below.
            LibDevModel.login(server, appId, appSecret, account, new LibInterface.ManagerCallback() {
                @Override
                public void setResult(int i, Bundle bundle) {
                    Log.e( "test","登录蓝牙："+i );
                }
            });
        }

        DMVPhoneModel.loginVPhoneServer(account, appId, appSecret, loginType, WXEnvironment.getApplication(), loginCallback);
    }


    /**
     * 退出音视频服务器
     */
    @JSMethod(uiThread = true)
    public void exitVPhoneServer() {
        Log.e("bensontest", "调用  exitVPhoneServer")  ;
        // No callback is passed, so JS gets no confirmation that the exit happened.
        DMVPhoneModel.exit();
    }

    /**
     * 发起视频或语音通话，结果通过 jsCallback 返回
     */
    @JSMethod(uiThread = true)
    public void callAccount(String account, Integer callType, String displayName, String userPhoto, JSCallback jsCallback) {
        Log.e("callAccount", account);
        Log.e("callType", callType.toString());
        Log.e("account", displayName);
        Log.e("name", String.valueOf(userPhoto));


        // The result goes to this call's own jsCallback, so a login still pending keeps its
        // callback in mJsCallback.
        DMVPhoneModel.callAccount(account, callType, WXEnvironment.getApplication(), displayName, new DMModelCallBack.DMCallback(){

            @Override
            public void setResult(int i, DMException e) {

                // Unlike loginCallback, a null exception yields an empty errorMsg here rather than
                // null.
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", i);
                String msg = "";
                if (e != null) {
                     msg = e.getLocalizedMessage();
                }
                Log.e("呼叫结果", "code:"+ i +", msg:"+ msg);

                mResultObject.put("errorMsg", msg);
                jsCallback.invoke(mResultObject);
                mResultObject = null;

            }
        });
    }


    /**
     * 添加到黑名单
     */

    @JSMethod(uiThread = true)
    public void addAccountToBlackList(String account, Integer type, JSCallback jsCallback) {
        Log.e("加入黑名单列表", account);
        // The SDK call returns nothing that is checked, so once it returns the reply is always
        // errorCode 0 with ok; an exception from it leaves JS unanswered.
        DMVPhoneModel.addAccountToBlackList(WXEnvironment.getApplication(), account, type);
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");

        jsCallback.invoke(mResultObject);

        mResultObject = null;
    }


    /**
     * 移除黑名单列表
     */
    @JSMethod(uiThread = true)
    public void removeAccountFromBlackList(String account, JSCallback jsCallback) {
        Log.e("移除黑名单列表", account);
        // Same reply pattern as adding: success is reported as soon as the SDK call returns.
        DMVPhoneModel.removeAccountFromBlackList(WXEnvironment.getApplication(), account);
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");

        jsCallback.invoke(mResultObject);

        mResultObject = null;
    }


    /**
     * 获取黑名单列表
     */
    @JSMethod(uiThread = true)
    public void getBlackList(JSCallback jsCallback) {
        // If the SDK's list is null, toString throws before JS is answered.
        List<String> bllist = DMVPhoneModel.getBlackList(WXEnvironment.getApplication());
        Log.e("获取黑名单列表", bllist.toString());
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        // The list goes into data as it is, so JS receives an array of account strings.
        mResultObject.put("data", bllist);

        jsCallback.invoke(mResultObject);

        mResultObject = null;
    }


    /**
     * Empty, so a pending pushMessage runnable and the stored callbacks stay in place when the
     * module is destroyed.
     */
    @Override
    public void destroy() {

    }


}
