/*
 * Saves the push token in preferences only after the server confirms registration with a ret of 0.
 * A null reply, a missing ret or any other code leaves the stored token unchanged.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.entity.network.ApiCallback;

import org.json.JSONObject;

/**
 * 操作：注册推送接口回调
 */
class PushTokenCallback implements ApiCallback {
    PushTokenCallback(MessageHandler user, String token){
        outer = user;
        this.token = token;
    }

    @Override
    public void onResult(JSONObject json) {
        if (json != null) {
            Logger.error("DMVPhoneManager", json.toString());
            if (json.has("ret") && json.optInt("ret") == 0) {
                PrefUtils.putDefaultValue("dm_push_token", token, outer.outer.outer.getContext());
            }
        }
    }

    final MessageHandler outer;
    final String token;
}
