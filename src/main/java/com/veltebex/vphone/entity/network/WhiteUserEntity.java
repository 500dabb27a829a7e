package com.veltebex.vphone.entity.network;

/** One device of the whitelist answer. */
public class WhiteUserEntity {
    /**
     * Gson matches these field names to the JSON keys directly.
     */
    public String dev_type;
    public String dev_name;
    public String dev_voip_account;
    public String community_code;
    public String dev_sn;
}
