/*
 * Generic Gson wrapper whose data is a JSON array of T, with code mapped to ret. Its toString
 * prints only ret and msg and leaves data out.
 */
package com.veltebex.vphone.entity.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response<T> {
    //response 对象
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int ret;
    @SerializedName("data")
    public List<T> data;

    @Override
    public String toString() {
        return "Response{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
