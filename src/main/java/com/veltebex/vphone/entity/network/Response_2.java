package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

public class Response_2 {
    //response 对象
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int ret;

    @Override
    public String toString() {
        return "Response_2{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
