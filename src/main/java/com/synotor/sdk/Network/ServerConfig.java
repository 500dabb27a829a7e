package com.synotor.sdk.Network;

import com.synotor.sdk.utils.AppUtils;
import com.synotor.sdk.utils.DMSPUtils;

/**
 * 服务器配置
 */
public class ServerConfig {

    public static String getBaseUrl() {
        String url = DMSPUtils.getString("base_url", AppUtils.getApplicationContext());
        if (url == null || "".equals(url)) {
            url = "http://app-api.test.example";
        }
        return url;
    }
}
