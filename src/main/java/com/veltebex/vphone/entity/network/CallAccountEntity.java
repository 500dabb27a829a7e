/*
 * Gson model of a call-account reply: the JSON code lands in ret, and data holds a VoIP account
 * plus nested SIP server parameters.
 */
package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class CallAccountEntity {
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int ret;
    @SerializedName("data")
    public BodyData data;

    public static class BodyData{
        /**
         * Uses the same JSON key as SipServerParam.voipAccount, so the account can appear at both
         * levels.
         */
        @SerializedName("accSipVoipAccount")
        public String voip_account;
        @SerializedName("sipServerParam")
        public SipServerParam sipServerParam;
    }
}
