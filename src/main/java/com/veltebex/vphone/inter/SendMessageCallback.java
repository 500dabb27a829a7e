/*
 * Handles the reply to a lookup made before sending a text. When msg is exactly "ok", the returned
 * voip_account becomes the session's target and the stored message is sent to it with sendText.
 * Any other reply is only logged with its ret, and exceptions are caught and logged.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.entity.network.ApiCallback;

import org.json.JSONObject;

/**
 * 事件：发消息回调（内部）
 */
class SendMessageCallback implements ApiCallback {
    SendMessageCallback(VoipSessionManager user, String message){
        outer = user;
        this.message = message;
    }

    @Override
    public void onResult(JSONObject json) {
        Logger.error("DMHttpHelper", json.toString());
        try{
            int ret = json.optInt("ret");
            String msg = json.optString("msg");
            if("ok".equals(msg)) {
                this.outer.targetVoipAccount = json.optString("voip_account");
                this.outer.sendText(this.message, this.outer.targetVoipAccount);
                Logger.info("---------发送消息中："+this.message);
            }else{
                Logger.debug("DMVPhoneManager", "消息发送失败：" + ret);
            }
        }catch(Exception e){
            Logger.error("消息发送出错了："+e.toString());
        }
    }

    final VoipSessionManager outer;
    final String message;
}
