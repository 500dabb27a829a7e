/*
 * Serialises any object to JSON with a Gson built from one shared default GsonBuilder, returning
 * null instead of throwing when serialisation fails.
 */
package com.veltebex.vphone.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    private static GsonBuilder gsonBuilder = new GsonBuilder();

    public static String toJson(Object obj) {
        String jsonString = null;
        try {
            Gson gson = gsonBuilder.create();
            jsonString = gson.toJson(obj);
        } catch (Exception e) {
            jsonString = null;
            e.printStackTrace();
        }
        return jsonString;
    }
}
