/*
 * Falls back to a remote door open from cached data when a SIP door open reports a nonzero code. A
 * code of 0 is only logged, and the exception argument is not read.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallback;

/**
 * 事件：SIP开门结果回调
 */
class SipOpenCallback implements DMCallback {
    SipOpenCallback(VoipSessionManager user){
        outer = user;
    }

    @Override
    public void setResult(int code, DMException e) {
        if(code != 0){
            Logger.error("DMVPhoneManager", "sip open fail，try remote open");
            //发起远程开
            outer.remoteOpenDoorFromCache();
        }else{
            Logger.error("DMVPhoneManager", "sip open success，do not remote open");
        }
    }

    final VoipSessionManager outer;
}
