/*
 * Logs the outcome of a dmOpen request. A ret of 0 logs the localized success text, and any other
 * value logs the failure text, including a missing ret, which defaults to -1; the server's msg
 * follows in both cases.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.R;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.entity.network.ApiCallback;

import org.json.JSONObject;

/**
 * Description：dmOpen接口回调
 */

class DmOpenResultCallback implements ApiCallback {
    final VoipSessionManager manager;

    DmOpenResultCallback(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        int ret = jsonObject.optInt("ret", -1);
        if (ret == 0) {
            Logger.error("DMVPhoneManager", manager.getContext().getResources().getString(R.string.dm_open_succeed)
                    + ":" + jsonObject.optString("msg"));
        } else {
            Logger.error("DMVPhoneManager", manager.getContext().getResources().getString(R.string.dm_open_fail)
                    + ":" + jsonObject.optString("msg"));
        }
    }
}
