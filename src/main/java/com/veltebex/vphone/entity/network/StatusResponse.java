package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("msg")
    public String msg;
    @SerializedName(value = "code", alternate = {"ret"})
    public int ret;
}
