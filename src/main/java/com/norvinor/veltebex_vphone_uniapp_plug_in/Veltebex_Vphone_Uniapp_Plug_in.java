/*
 * Uni-app module whose JS-callable methods forward to the static DMVPhoneModel video phone SDK and
 * turn its results into JSON objects with errorCode and errorMsg, plus data for the blacklist.
 * initDMVPhoneSDK sets the app server from its argument, then initialises the SDK with the page's
 * Activity context. Login replies travel through the jsCallback field and the shared
 * loginCallback, each call through its own callback, and SDK text messages through msgCallback,
 * which is kept alive for repeated delivery. Methods with no JS callback forward to the SDK and
 * answer nothing.
 */
package com.norvinor.veltebex_vphone_uniapp_plug_in;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.veltebex.vphone.config.DMErrorReturn;
import com.veltebex.vphone.entity.VideoDeviceEntity;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallback;
import com.veltebex.vphone.inter.DMPhoneMsgListener;
import com.veltebex.vphone.inter.DMVPhoneModel;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.ixnotia.utils.ChangeServerUtil;
import com.ixnotia.utils.ServerContainer;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

/**
 * Bridge that exposes the video phone SDK to uni-app JS. Login results use the single jsCallback
 * field, so a second login made before the first result arrives overwrites it and the first caller
 * gets no answer; a call answers its own callback.
 */
public class Veltebex_Vphone_Uniapp_Plug_in extends UniModule{

    /**
     * Used only by the two Log.d lines; the other log lines pass their own literal tags.
     */
    String TAG = "veltebex-vphone-uniapp-plug-in";
    /**
     * Pending login callback: loginVPhoneServer sets it and loginCallback clears it after one
     * answer.
     */
    JSCallback jsCallback;
    /**
     * Target for SDK text messages; the latest addMsgListener call replaces it.
     */
    JSCallback msgCallback;
    private final static int REQUEST_CODE = 1;

    @JSMethod(uiThread = true)
    public void initDMVPhoneSDK(String data) {
        // Does nothing without an instance whose context is an Activity, and any exception from
        // setup is printed and swallowed, so JS gets no sign of a failed init.
        if (mWXSDKInstance != null) {
            if (mWXSDKInstance.getContext() instanceof Activity){
                try{
                    Log.d(TAG, "执行初始化   context：   " + mUniSDKInstance.getContext() );
                    ChangeServerUtil.getInstance().setAppServer(new ServerContainer(data, ""));
                    DMVPhoneModel.initConfig(mWXSDKInstance.getContext());
                    DMVPhoneModel.initDMVPhoneSDK(mWXSDKInstance.getContext(), "", true, false, 5);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs off the UI thread, unlike the other JS methods here.
     */
    @JSMethod(uiThread = false)
    public void loginVPhoneServer(JSONObject userObject , JSCallback callback) {
        Log.e("登录音视频服务器", "调用了loginVPhoneServer");
        // userObject must carry loginType: a missing key leaves it null and the loginType log line
        // below throws before the SDK is reached.
        String account = userObject.getString("account");
        String appId = userObject.getString("appId");
        String appSecret = userObject.getString("appSecret");
        Integer loginType = userObject.getInteger("loginType");
        // Stored before the SDK call so that a result delivered at once, even from inside that
        // call, still finds it.
        jsCallback = callback;
        Log.e("account===", account);
        Log.e("appId", appId);
        Log.e("loginType", loginType.toString());
        DMVPhoneModel.loginVPhoneServer(account, appId, appSecret, loginType, WXEnvironment.getApplication(), loginCallback);
    }



    /**
     * One callback object shared by every login; it answers whichever JS callback jsCallback holds
     * when the result arrives.
     */
    final DMCallback loginCallback = new DMCallback() {
        @Override
        public void setResult(int code, DMException exception) {
            Log.e("loginCallback main", "errorCode="+code);
            JSONObject returnJson = new JSONObject();
            returnJson.put("errorCode", code);
            // The exception's message, as callAccount gives it.
            returnJson.put("errorMsg", exception == null ? null : exception.getLocalizedMessage());
            if (jsCallback != null) {
                jsCallback.invoke(returnJson);
            }
            // Cleared so each login gets one answer; a later result with no new login pending is
            // logged and dropped.
            jsCallback = null;
        }
    };
    /**
     * JS can get a reply from two paths: the immediate not-logged-on check and the SDK's
     * setResult.
     */
    @JSMethod(uiThread = true)
    public void callAccount(String account ,Integer callType, String displayName,String appId, JSCallback callback) {
        Log.e("callAccount", account);
        Log.e("callType", callType.toString());
        Log.e("account", displayName);
        int requestResult = DMVPhoneModel.callAccount(account, callType, WXEnvironment.getApplication(), displayName, new DMCallback() {
            @Override
            public void setResult(int code, DMException exception) {
                // 拨打电话后的结果回调
                JSONObject returnJson = new JSONObject();
                returnJson.put("errorCode", code);
                // A null exception becomes an empty errorMsg here, where loginCallback sends null.
                String exceptionStr = "";
                if (exception != null) {
                    exceptionStr = exception.getLocalizedMessage();
                }
                Log.e("呼叫结果","code:"+code+", msg:"+exceptionStr);
                returnJson.put("errorMsg",exceptionStr);
                if (callback != null) {
                    callback.invoke(returnJson);
                }
            }
        });
        // Only the not-logged-on value is acted on; any other immediate return is only logged, and
        // JS waits for setResult.
        Log.e("设备呼叫操作结果",""+requestResult);
        // Not logged in to the video server: JS gets that error right away, and the async callback
        // may never fire.
        if (requestResult == DMErrorReturn.ERROR_NOT_LOGGED_ON) {
            Log.e("没有登录音视频服务器，先登录",""+requestResult);
            JSONObject returnJson = new JSONObject();
            returnJson.put("errorCode", requestResult);
            returnJson.put("errorMsg", "没有登录音视频服务器，先登录");
            //没有登录音视频服务器，先登录
            if (callback != null) {
                callback.invoke(returnJson);
            }
        }
    }
    /*
          添加账号到黑名单
     */
    @JSMethod(uiThread = true)
    public void addAccountToBlackList(String account, Integer callType, JSCallback callback) {
        Log.e("加入黑名单列表", account);
        // JS always gets code 0 with "ok", whatever the SDK did; only an exception thrown here
        // would stop the reply.
        DMVPhoneModel.addAccountToBlackList(WXEnvironment.getApplication(), account, callType);
        JSONObject returnJson = new JSONObject();
        returnJson.put("errorCode", 0);
        returnJson.put("errorMsg", "ok");
        if (callback != null) {
            callback.invoke(returnJson);
        }
    }
    /*
        从账号从黑名单移除
     */
    @JSMethod(uiThread = true)
    public void removeAccountFromBlackList(String account, JSCallback callback) {
        Log.e("移除黑名单列表", account);
        // As with adding, the reply is fixed at code 0 and "ok".
        DMVPhoneModel.removeAccountFromBlackList(WXEnvironment.getApplication(), account);
        JSONObject returnJson = new JSONObject();
        returnJson.put("errorCode", 0);
        returnJson.put("errorMsg", "ok");
        if (callback != null) {
            callback.invoke(returnJson);
        }
    }
    /*
        获取黑名单列表
     */
    @JSMethod(uiThread = true)
    public void getBlackList( JSCallback callback) {
        // A null return would throw in the log line below.
        List<String> accounts = DMVPhoneModel.getBlackList(WXEnvironment.getApplication());
        Log.e("获取黑名单列表", accounts.toString());
        JSONObject returnJson = new JSONObject();
        returnJson.put("errorCode", 0);
        returnJson.put("errorMsg", "ok");
        // The list goes under data as returned, giving {errorCode: 0, errorMsg: "ok", data:
        // [...]}.
        returnJson.put("data", accounts);
        if (callback != null) {
            callback.invoke(returnJson);
        }
    }
    /**
     * @Description  //呼叫通知设置token
     */
    @JSMethod(uiThread = true)
    public void setPushToken(String brand, String token) {
        Log.e("设置token到服务器"," 品牌 ："+ brand + " token ："+ token );
        // No reply reaches JS for this call.
        DMVPhoneModel.setPushToken(brand, token);
    }
    /**
     * @Description  //退出音视频服务器
     */
    @JSMethod(uiThread = true)
    public void exitVPhoneServer() {
        Log.e("plugintest", "调用  exitVPhoneServer");
        DMVPhoneModel.exit();
    }
    /**
     * @Description  //接收推送通知
     */
    @JSMethod(uiThread = true)
    public void receivePushNotification(String str) {
        Log.e("plugintest", "调用  receivePushNotification");
        Log.e("plugintest", str);
        DMVPhoneModel.receivePushNotification(str);
    }
    /**
     * @Description  //检查并启动来电界面
     */
    @JSMethod(uiThread = true)
    public void checkToStartIncomingActivity() {
        Log.e("plugintest", "调用  checkToStartIncomingActivity");
        DMVPhoneModel.checkToStartIncomingActivity();
    }
    /*
           接收音视频sdk消息
     */
    @JSMethod(uiThread = true)
    public void addMsgListener(JSCallback callback) {
        // The listener reads this field when a message arrives, so a later addMsgListener
        // redirects messages to the newest callback.
        msgCallback = callback;
        Log.d(TAG, "执行添加信息监听   context：   " + mUniSDKInstance.getContext() );
        DMVPhoneModel.addMsgListener(new DMPhoneMsgListener() {
            @Override
            public void messageReceived(String msg) {
                super.messageReceived(msg);
                // invokeAndKeepAlive keeps the JS callback usable, so every message reaches it,
                // not only the first.
                msgCallback.invokeAndKeepAlive(msg);
            }

            // DTMF, control and preview events go only to the base listener and never reach JS.
            @Override
            public void dtmfMsgReceived(int dtmf) {
                super.dtmfMsgReceived(dtmf);
            }

            @Override
            public void controlMsgReceived(int result, String msg) {
                super.controlMsgReceived(result, msg);
            }

            @Override
            public void onCallPreviewMsgReceived(VideoDeviceEntity videoDeviceEntity) {
                super.onCallPreviewMsgReceived(videoDeviceEntity);
            }
        });
    }
    /*
             发送文本消息
    */
    @JSMethod(uiThread = true)
    public void sendMsg(String user, String msg) {
        // Uses the page instance's context; JS gets no result for the send.
        DMVPhoneModel.sendTextMessage(mWXSDKInstance.getContext(),user,msg,1);
    }
    /*
             设置日志开关
    */
    @JSMethod(uiThread = true)
    public void setLogSwitch(boolean b) {
        DMVPhoneModel.setLogSwitch(b);

    }
}
