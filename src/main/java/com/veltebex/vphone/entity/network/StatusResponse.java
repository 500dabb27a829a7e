/*
 * Minimal reply model holding only msg and the JSON code as ret.
 */
package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int ret;
}
