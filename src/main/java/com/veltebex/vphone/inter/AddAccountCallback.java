/*
 * Handles the server reply to an add-account request. On success it stores the returned
 * voip_account on the session manager. When a login account is known, it also records the account
 * and voip account together in preferences through putBlacklistEntry. The outcome is only logged,
 * and no listener is notified.
 */
package com.veltebex.vphone.inter;

import android.content.Context;
import android.text.TextUtils;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.entity.network.ApiCallback;

import org.json.JSONObject;

/**
 * 事件：加账号回调
 */
class AddAccountCallback implements ApiCallback {
    AddAccountCallback(VoipSessionManager user, Context context, String account){
        outer = user;
        this.context = context;
        this.account = account;
    }

    @Override
    public void onResult(JSONObject json) {
        Logger.error("DMHttpHelper", json.toString());
        try{
            int ret = json.optInt("ret");
            String msg = json.optString("msg");
            String message = "";
            // Either ret 0 or msg "ok" counts as success; for example, ret 5 with msg "ok" still
            // takes this branch.
            if(ret == 0 || "ok".equals(msg)){
                // targetVoipAccount is written even when no login account exists and nothing is
                // saved to preferences.
                this.outer.targetVoipAccount = json.optString("voip_account");
                if(!TextUtils.isEmpty(this.outer.getLoginAccount())){
                    PrefUtils.putBlacklistEntry(this.context, this.outer.getLoginAccount(), this.account, this.outer.targetVoipAccount);
                    message = "添加成功：" + ret;
                }else{
                    message = "添加失败：" + ret;
                }
            }else{
                message = "添加失败：" + ret;
            }
            Logger.debug("DMVPhoneManager", message);
        }catch(Exception e){
            Logger.error("添加出错了："+e.toString());
        }
    }

    final VoipSessionManager outer;
    final Context context;
    final String account;
}
