/*
 * Describes one video device. Gson maps each JSON key named in an annotation onto a public field,
 * including a Bitmap.
 */
package com.veltebex.vphone.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class VideoDeviceEntity {
    @SerializedName("dev_sn")
    public String dev_sn;
    @SerializedName("room_id")
    public String room_id;
    @SerializedName("room_code")
    public String room_code;
    @SerializedName("dev_name")
    public String dev_name;
    @SerializedName("capture_image")
    public String capture_image;
    @SerializedName("bitmap")
    public Bitmap bitmap;
    @SerializedName("voip_account")
    public String voip_account;

    @Override
    public String toString() {
        // Prints every field. The label voipAccount differs from both the field name and the JSON
        // key voip_account, and the bitmap is printed with its own toString.
        return "VideoDeviceEntity{" +
                "dev_sn='" + dev_sn + '\'' +
                ", room_id='" + room_id + '\'' +
                ", room_code='" + room_code + '\'' +
                ", dev_name='" + dev_name + '\'' +
                ", capture_image='" + capture_image + '\'' +
                ", bitmap=" + bitmap +
                ", voipAccount='" + voip_account + '\'' +
                '}';
    }


}
