/*
 * Gson model of a call notification nested three deep: the top level holds code and msg, data
 * holds alert, and alert holds the device, room, image, push type and VoIP fields along with SIP
 * server parameters.
 */
package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class CallNotification {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public CallData callData;

    public static class CallData{
        @SerializedName("alert")
        public Alert  data;
    }

    public static class Alert{
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("dev_name")
        public String devName;
        @SerializedName("capture_image")
        public String captureImage;
        @SerializedName("dev_sn")
        public String devSn;
        /**
         * The push type arrives as a String, not a number.
         */
        @SerializedName("dmvphone_push_type")
        public String callType;
        @SerializedName("voip_account")
        public String voipAccount;
        @SerializedName("sipServerParam")
        public SipServerParam sipServerParam;
    }
}
