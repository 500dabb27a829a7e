/*
 * Single-method callback that hands a result over as a JSONObject.
 */
package com.veltebex.vphone.entity.network;

import org.json.JSONObject;

public interface ApiCallback {
    void onResult(JSONObject jsonObject);
}
