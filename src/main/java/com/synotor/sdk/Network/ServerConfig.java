/*
 * Returns the base URL saved under "base_url" in DMSPUtils storage, or a built-in default when
 * none is saved.
 */
package com.synotor.sdk.Network;

import com.ixnotia.utils.ChangeServerUtil;
import com.synotor.sdk.utils.DMSPUtils;

/**
 * 服务器配置
 */
public class ServerConfig {

    public static String getBaseUrl() {
        String url = DMSPUtils.getString("base_url", ChangeServerUtil.getApplicationContext());
        if (url == null || "".equals(url)) {
            url = "http://app-api.test.example";
        }
        return url;
    }
}
