/*
 * Gson maps the server reply onto these fields, and each serialized name gives the JSON key; data
 * holds the VoIP account, password, access token and debug-upload flag.
 */
package com.synotor.sdk.Network;

import com.google.gson.annotations.SerializedName;

/**
 * access token实体
 */
public class VoipEntity {

    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public VoipData data;
    @SerializedName("code")
    public int code;
    @SerializedName("time")
    public String time;

    /**
     * 返回数据：voip账号、密码、access token及调试日志上传开关
     */
    public static class VoipData {

        @SerializedName("accSipVoipAccount")
        public String voipAccount;
        @SerializedName("accSipVoipPwd")
        public String voipPassword;
        @SerializedName("accessToken")
        public String accessToken;
        @SerializedName("isOpenSdkDebugLogUpload")
        public int debugLogUpload;
    }

    /**
     * Prints each data field as "null" when data is absent, and prints code under the label ret.
     */
    @Override
    public String toString() {
        return "{"
                + "msg='" + msg + '\'' + ", voip_account='" + (data == null ? "null" : data.voipAccount) + '\'' + ", voip_pwd='" + (data == null ? "null" : data
                .voipPassword) + '\'' + ", ret=" + code + ", accesstoken:" + (data == null ? "null" : data.accessToken) + ", debuglogUpload:" + (data ==
                null ? "null" : data.debugLogUpload) + '}';
    }
}
