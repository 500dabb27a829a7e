/*
 * Gson model of a SIP server address and VoIP credentials, used by both CallAccountEntity and
 * CallNotification.
 */
package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class SipServerParam {
    @SerializedName("accSipStreamServer")
    public String sipServer;
    @SerializedName("accSipVoipAccount")
    public String voipAccount;
    @SerializedName("accSipVoipPwd")
    public String voipPwd;
    /**
     * The auto-login flag is an int, not a boolean.
     */
    @SerializedName("isSipAutoLogin")
    public int autoLogin;
}
