/*
 * ApiCallback that ignores every result, for requests whose response needs no handling; it only
 * keeps a reference to the manager.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.entity.network.ApiCallback;

import org.json.JSONObject;

class EmptyApiCallback implements ApiCallback {
    final VoipSessionManager manager;

    EmptyApiCallback(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    @Override
    public void onResult(JSONObject jsonObject) {

    }
}
