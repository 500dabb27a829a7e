/*
 * Holds blocking HTTP helpers that run on the calling thread: readStream turns a stream into text,
 * and postJson sends a JSON object or array as a POST body, reads the reply with readStream and
 * parses it into a JSONObject.
 */
package com.synotor.sdk.Network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http网络辅助类
 */
public class HttpUtils {


    /**
     * 读取流
     *
     * @param inStream 输入流
     * @param encode   设置编码类型
     *
     * @return 读取到的内容；出错时返回最后读到的一行
     */
    public static String readStream(InputStream inStream, String encode) {
        String line = "";
        try {
            // A null or empty encoding falls back to UTF-8.
            if (encode == null || encode.equals("")) {
                encode = "utf-8";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, encode));
            StringBuffer buffer = new StringBuffer();
            // Every line gets "\n" appended, so a body "a\r\nb" reads as "a\nb\n".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an error; line then holds the last line read, or "" if none was read.
        return line;
    }


    /**
     * 同步 post json
     *
     * @param url  请求地址
     * @param data JSONArray 或 JSONObject
     */
    public static JSONObject postJson(final String url, final Object data) {
        // Null data, or data that is neither a JSONArray nor a JSONObject, returns null without a
        // request; otherwise a JSONObject is always returned.
        if (data == null) {
            return null;
        }
        if (!(data instanceof JSONArray) && !(data instanceof JSONObject)) {
            return null;
        }
        JSONObject res = new JSONObject();
        URL _url;
        try {
            _url = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) _url.openConnection();
            //设置method
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            //连接
            urlConnection.connect();
            //json数据转为字符串
            String jsonText = data.toString().replace("\\/", "/");
            //利用writer.write,传入json字符串
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            writer.write(jsonText);
            writer.close();
            //这里后台返回数据 读取
            int responseCode = urlConnection.getResponseCode();
            // A 200 with a body is parsed as the result; an empty body yields code -6002, and any
            // other status yields code -6003 with the status in msg.
            if (responseCode == 200) {
                String result = readStream(urlConnection.getInputStream(), "");
                if (result != null && result.length() > 0) {
                    res = new JSONObject(result);
                } else {
                    res.put("code", -6002);
                    res.put("msg", "result is null");
                }
                Log.d("kwwl", "result=============" + result);
            } else {
                res.put("code", -6003);
                res.put("msg", "responseCode is " + responseCode);
            }
        } catch (Exception e) {
            // Connection, write and parse failures are only printed, so the caller gets the object
            // as it stood, usually empty.
            e.printStackTrace();
        }
        return res;
    }

}
