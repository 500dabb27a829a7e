/*
 * Gson model of a reply carrying an access token, SIP server address, VoIP credentials, last
 * door-open time and auto-login flag. It also holds an aps object parsed as
 * CallNotification.CallData. Unlike the other reply models, the JSON code keeps its own field name
 * instead of ret.
 */
package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class VoipEntity {
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int code;
    @SerializedName("time")
    public String time;
    @SerializedName("data")
    public BodyData data;


    public static class BodyData {
        @SerializedName("accessToken")
        public String access_token;
        @SerializedName("accSipStreamServer")
        public String sip_server;
        @SerializedName("lastOpenDoorTime")
        public String last_open_door_time;
        /**
         * The aps key reuses CallNotification.CallData, so the alert inside it is read with the
         * same nested layout.
         */
        @SerializedName("aps")
        public CallNotification.CallData callData;
        @SerializedName("accSipVoipAccount")
        public String voip_account;
        @SerializedName("accSipVoipPwd")
        public String voip_pwd;
        /**
         * An int flag, the same as SipServerParam.autoLogin.
         */
        @SerializedName("isSipAutoLogin")
        public int aotoLogin;//是否自动登陆
    }

    @Override
    public String toString() {
        // Each data field is guarded, so a reply without data prints the text null for those
        // fields instead of throwing. The password and token are printed as they are.
        return "{" +
                "msg='" + msg + '\'' +
                ", voip_account='" + (data == null ? "null" : data.voip_account) + '\'' +
                ", voip_pwd='" + (data == null ? "null" : data.voip_pwd) + '\'' +
                ", ret=" + code +
                ", accesstoken:" + (data == null ? "null" : data.access_token) +
                ", sipServer:" + (data == null ? "null" : data.sip_server) +
                ", aotoLogin:" + (data == null ? "null" : data.aotoLogin) +
                '}';
    }
}
