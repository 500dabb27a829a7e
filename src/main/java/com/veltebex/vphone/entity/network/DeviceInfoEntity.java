/*
 * Gson model of a device-info reply. The camelCase JSON keys inside data map to snake_case fields,
 * and code maps to ret.
 */
package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoEntity {
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public BodyData data;
    @SerializedName("code")
    public int ret;
    /**
     * The timestamp is kept as a raw String with no parsing.
     */
    @SerializedName("time")
    public String time;

    public static class BodyData {
        @SerializedName("id")
        public int id;
        @SerializedName("devSn")
        public String dev_sn;
        @SerializedName("name")
        public String name;
        @SerializedName("positionName")
        public String position_name;

    }

}
