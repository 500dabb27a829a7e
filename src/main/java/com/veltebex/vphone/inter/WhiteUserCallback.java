/*
 * Receives the whitelist device list from the HTTP layer. For each entry it stores the display
 * name and the serial number in preferences, keyed by the entry's device voip account. onSuccess
 * casts the result to a whitelist response, and failures are ignored.
 */
package com.veltebex.vphone.inter;

import android.text.TextUtils;

import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.entity.network.Response;
import com.veltebex.vphone.entity.network.WhiteUserEntity;
import com.synotor.sdk.Network.httplib.IHttpListener;

import java.util.List;

/**
 * 操作：保存白名单设备的名称和序列号
 */
class WhiteUserCallback implements IHttpListener{
    WhiteUserCallback(MessageHandler user){
        outer = user;
    }

    public void handleResponse(Response<WhiteUserEntity> whiteUserEntityResponse) {
        if(whiteUserEntityResponse == null)
            return;
        try {
            // Only ret 0 with a non-empty list is processed; a null response or empty data returns
            // early.
            if (whiteUserEntityResponse.ret == 0) {
                List<WhiteUserEntity> data = whiteUserEntityResponse.data;
                if (data == null || data.size() == 0)
                    return;
                for (int i = 0; i < data.size(); i++) {
                    WhiteUserEntity entry = data.get(i);
                    String dev_name = entry.dev_name;
                    String dev_voip_account = entry.dev_voip_account;
                    String dev_sn = entry.dev_sn;
                    // Each value is saved separately, so an entry with a name but no serial still
                    // gets its name. An entry without a voip account is skipped, because that
                    // account is the key.
                    if(!TextUtils.isEmpty(dev_name) && !TextUtils.isEmpty(dev_voip_account))
                        PrefUtils.saveDisplayName(dev_voip_account, dev_name, outer.outer.outer.getContext());
                    if(!TextUtils.isEmpty(dev_sn) && !TextUtils.isEmpty(dev_voip_account))
                        PrefUtils.saveDevSn(dev_voip_account, dev_sn, outer.outer.outer.getContext());
                }
            }
        } catch (Exception e) {
            // An exception in one entry ends the loop, so earlier entries stay saved and later
            // ones are not processed.
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int errcode, String errmsg) {

    }

    @Override
    public void onSuccess(Object result) {
        handleResponse((Response<WhiteUserEntity>)result);
    }

    final MessageHandler outer;

}
