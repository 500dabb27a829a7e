/*
 * Builds and sends this SDK's HTTP calls. Bluetooth event records and debug logs are uploaded
 * synchronously as JSON through HttpUtils.postJson, while remote door opening and login go through
 * the asynchronous EasyHttpClient builder. Every URL is rooted at ServerConfig.getBaseUrl(). The
 * event, debug and remote-open calls read the access token from DMSPUtils storage under the same
 * key, so they carry a valid token only after one has been stored. The synchronous methods return
 * the parsed reply; the asynchronous ones return nothing and deliver a VoipEntity to the supplied
 * listener.
 */
package com.synotor.sdk.Network;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synotor.sdk.Logger;
import com.synotor.sdk.Network.httplib.EasyHttpClient;
import com.synotor.sdk.Network.httplib.IHttpListener;
import com.synotor.sdk.database.OpenDoorRecord;
import com.ixnotia.utils.ChangeServerUtil;
import com.synotor.sdk.utils.DMSPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问管理
 */
public class ApiClient {


    /**
     * Appends key=value& for each entry, using each value's string form as is, so {devSn=A1} gives
     * "?devSn=A1&" with the trailing '&' kept; HashMap iteration decides the order, and an empty
     * map gives just "?".
     */
    private static String buildQuery(HashMap<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        for (Map.Entry entry : params.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        return sb.toString();
    }


    /**
     * 把开门或拨号蓝牙记录数据，上传到服务器
     */
    public static JSONObject uploadEventLogs(List<OpenDoorRecord> lists) throws JSONException {

        JSONArray array = new JSONArray();
        String accesstoken = DMSPUtils.getString("veltebex_sdk_accesstoken", ChangeServerUtil.getApplicationContext());
        // Nothing is built when the list is null or empty or no token is stored; the array then
        // stays empty and the method returns null below.
        if (lists != null && lists.size() > 0 && accesstoken != null && accesstoken.length() > 0) {
            for (OpenDoorRecord openDoorRecord : lists) {
                JSONObject obj = new JSONObject();
                obj.put("devSn", openDoorRecord.getDevSn());
                obj.put("eventType", openDoorRecord.getEventType());
                // Both terminal fields are sent as the constant 1 for every record.
                obj.put("terminalApplyType", 1);
                obj.put("terminalOsType", 1);
                obj.put("eventTime", openDoorRecord.getEventTime());
                copyResultCode(obj, openDoorRecord.getExpand());
                array.put(obj);
            }
        }

        if (array.length() == 0) {
            return null;
        }

        Logger.log("蓝牙记录url：" + ServerConfig.getBaseUrl() + "/appBluetoothSdk/addEventLog");
        Logger.log("蓝牙记录：" + array.toString());
        // The token travels in the query string and the record array is the JSON body; the call
        // blocks until the server replies.
        return HttpUtils.postJson(ServerConfig.getBaseUrl() + "/appBluetoothSdk/addEventLog?accessToken=" + accesstoken, array);
    }

    /**
     * 上传日志
     */
    public static JSONObject uploadDebugLog(JSONObject scanResult, ArrayList<String> DevList, String openSn, float scanTime) {
        String accesstoken = DMSPUtils.getString("veltebex_sdk_accesstoken", ChangeServerUtil.getApplicationContext());
        JSONObject response = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Null arguments become empty JSON, an empty list and a fixed serial placeholder, so
            // the payload always has all four keys; unlike uploadEventLogs, this upload is sent
            // even when no token is stored.
            data.put("scanResult", scanResult == null ? new JSONObject() : scanResult);
            data.put("devList", new JSONArray(DevList == null ? new ArrayList<JSONObject>() : DevList));
            data.put("openSn", openSn == null ? "0000000000" : openSn);
            // scanTime is sent as text, e.g. 1.5f becomes "1.5".
            data.put("scanTime", String.valueOf(scanTime));
            response.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("蓝牙调试日志：" + response.toString());
        return HttpUtils.postJson(ServerConfig.getBaseUrl() + "/appUserSdk/uploadDebugLog?accessToken=" + accesstoken + "&osType=Android", response);
    }


    /**
     * 远程开门
     *
     * @param devSn        设备序列号
     * @param httpListener 请求结果回调
     */
    public static void remoteOpen(String devSn, IHttpListener<VoipEntity> httpListener) {

        String accesstoken = DMSPUtils.getString("veltebex_sdk_accesstoken", ChangeServerUtil.getApplicationContext());

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accesstoken);
        params.put("devSn", devSn);

        String url = ServerConfig.getBaseUrl() + "/devDevice/app/remotelyOpen"
                + buildQuery(params);
        // The parameters are already in the URL, so the map is emptied before the builder receives
        // it; the request is queued on a worker thread and the result arrives through
        // httpListener.
        params.clear();


        Log.d("lintest","url:"+ServerConfig.getBaseUrl() + "/devDevice/app/remotelyOpen");
        Type type = new TypeToken<VoipEntity>() {
        }.getType();
        new EasyHttpClient
                .RequestBuilder<VoipEntity>(url, type, httpListener)
                .setParams(params)
                .setRequestMethod("POST")
                .setTimeOut(10 * 1000)
                .request();
    }


    /**
     * Copies an integer "code" from the record's expand JSON string, e.g. {"code":3} adds code 3;
     * a non-numeric code becomes 0, and a null, empty or unparsable string, or one without "code",
     * leaves toJson unchanged, with parse errors only printed.
     */
    private static void copyResultCode(JSONObject toJson, String fromExpand) {
        if (fromExpand != null && fromExpand.length() > 0) {
            try {
                JSONObject fromJson = new JSONObject(fromExpand);
                if (fromJson.has("code")) {
                    toJson.put("code", fromJson.optInt("code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取voip账号信息
     */
    public static void login(String account, String appId, String appSecret, int accountType, IHttpListener<VoipEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("appId", appId);
        params.put("appSecret", appSecret);
        params.put("accountType", accountType);
        String url = ServerConfig.getBaseUrl() + "/appUserSdk/login" +
                buildQuery(params);
        // As in remoteOpen, account, app id, secret and type travel only in the query string
        // before the map is emptied; the VoipEntity reply goes to listener.
        params.clear();
        Logger.log("url:" + ServerConfig.getBaseUrl() + "/appUserSdk/login");
        Type type = new TypeToken<VoipEntity>() {
        }.getType();
        new EasyHttpClient.RequestBuilder<VoipEntity>(url, type, listener)
                .setParams(params)
                .setRequestMethod("POST")
                .setTimeOut(10 * 1000)
                .request();
    }
}
