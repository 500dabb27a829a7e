/*
 * Saves device details from a server reply. A non-empty dev_sn is stored against the current SIP
 * id and becomes the last SIP value. A non-empty dev_name is stored as the display name under the
 * device key given at construction. Null replies and empty fields are skipped.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.AppUtils;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.entity.network.ApiCallback;

import org.json.JSONObject;

/**
 * 事件：设备信息回调，保存设备序列号和名称
 */
class DeviceInfoCallback implements ApiCallback {
    DeviceInfoCallback(VoipSessionManager user, String device){
        outer = user;
        deviceKey = device;
    }

    @Override
    public void onResult(JSONObject json) {
        if (json != null) {
            String devSn = json.optString("dev_sn");
            if(devSn != null && !"".equals(devSn)){
                PrefUtils.saveDevSn(outer.resolveCurrentSipId(), devSn, AppUtils.getApplication());
                outer.setLastSip(devSn);
            }
            String devName = json.optString("dev_name");
            if(devName != null && !"".equals(devName)){
                PrefUtils.saveDisplayName(deviceKey, devName, AppUtils.getApplication());
            }
        }
    }

    final VoipSessionManager outer;
    final String deviceKey;
}
