/*
 * Handles the HTTP logout response. Success and failure are both logged, and both reset the stored
 * dm_push_token preference to an empty string, so the token is cleared whatever the outcome.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.entity.network.StatusResponse;
import com.synotor.sdk.Network.httplib.IHttpListener;

/**
 * Description：登出监听
 */

class LogoutListener implements IHttpListener {
    final VoipSessionManager manager;

    LogoutListener(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    public void onLogoutSuccess(StatusResponse response) {
        Logger.error("DMVPhoneManager", "logout success:" + response.ret + "  " + response.msg);
        //注销之后，重新标记当前存储的token为""
        PrefUtils.putDefaultValue("dm_push_token", "", manager.getContext());
    }

    @Override
    public void onFail(int i, String s) {
        Logger.error("DMVPhoneManager", "logout fail:" + i + "  " + s);
        //注销之后，重新标记当前存储的token为""
        PrefUtils.putDefaultValue("dm_push_token", "", manager.getContext());
    }

    @Override
    public void onSuccess(Object o) {
        // The result object is cast to StatusResponse; any other type would throw
        // ClassCastException here.
        onLogoutSuccess((StatusResponse) o);
    }
}
