/*
 * Sends each server request as a URL-encoded form POST from a three-thread pool. Requests with an
 * ApiCallback go through a Flattener that turns the JSON body into one flat JSONObject, which is
 * delivered on the main thread. Requests with an IHttpListener are parsed by Gson into a given
 * type and delivered on the worker thread. Both paths report a failure to their callback instead
 * of throwing to the caller.
 */
package com.veltebex.vphone.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.sdk.Network.httplib.IHttpListener;
import com.veltebex.vphone.entity.network.ApiCallback;
import com.veltebex.vphone.entity.network.CallAccountEntity;
import com.veltebex.vphone.entity.network.CallNotification;
import com.veltebex.vphone.entity.network.DeviceInfoEntity;
import com.veltebex.vphone.entity.network.Response;
import com.veltebex.vphone.entity.network.SipServerParam;
import com.veltebex.vphone.entity.network.StatusResponse;
import com.veltebex.vphone.entity.network.VoipEntity;
import com.veltebex.vphone.entity.network.WhiteUserEntity;
import com.veltebex.vphone.inter.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The intercom's calls to the cloud server, on the URLs ConfigManager builds. Each request is a form POST on a
 * worker thread; the answer goes to the callback on the main thread, turned into the flat names the callbacks
 * read (ret, msg, voip_account ...). A failed request answers {ret:-1, msg}.
 */
public class HttpApi {
    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * Turns a raw response body into the flat object a callback reads; any exception it throws
     * becomes a failure answer in post.
     */
    private interface Flattener {
        JSONObject flat(String body) throws JSONException;
    }

    /** An answer that is already flat. */
    private static final Flattener AS_IS = new Flattener() {
        @Override
        public JSONObject flat(String body) throws JSONException {
            return new JSONObject(body);
        }
    };

    /** A status answer: code (or ret) and msg. */
    private static final Flattener STATUS = new Flattener() {
        @Override
        public JSONObject flat(String body) throws JSONException {
            return status(body);
        }
    };

    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Arguments alternate key and value, and an odd number of them throws
        // ArrayIndexOutOfBoundsException. A null value is sent as an empty string, and the
        // LinkedHashMap keeps the given order on the wire, so params("a", 1, "b", null) is sent as
        // a=1&b=.
        for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        return params;
    }

    /** Posts the form and hands the flattened answer to the callback on the main thread. */
    private static void post(final String url, final Map<String, Object> params, final ApiCallback callback, final Flattener flattener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    // Network errors, a non-200 status and any exception from the flattener all
                    // land in the catch, so the callback gets one answer either way.
                    result = flattener.flat(request(url, params));
                } catch (Exception e) {
                    Logger.error("DMHttpHelper", url + " " + e);
                    result = failure(e.toString());
                }
                // A final copy is needed because the inner Runnable can only capture final locals,
                // and result is assigned twice.
                final JSONObject answer = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(answer);
                    }
                });
            }
        });
    }

    /** Posts the form and hands the answer, parsed into type, to the listener (on the worker thread). */
    private static void post(final String url, final Map<String, Object> params, final IHttpListener listener, final Type type) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object parsed;
                try {
                    parsed = GSON.fromJson(request(url, params), type);
                } catch (Exception e) {
                    Logger.error("DMHttpHelper", url + " " + e);
                    // After a failure onSuccess is skipped; both listener methods run on this
                    // worker thread, not on the main thread.
                    listener.onFail(-1, e.toString());
                    return;
                }
                listener.onSuccess(parsed);
            }
        });
    }

    private static String request(String url, Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            // Keys and values are URL-encoded as UTF-8 and joined with &, which matches the
            // Content-Type set below.
            form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
        }
        Logger.debug("DMHttpHelper", "POST " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Connecting and reading each time out after 10 seconds; the timeout exception then
        // becomes a failure answer.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // Only 200 counts as success; any other status, including other 2xx codes, throws and is
        // reported as a failure.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The answer used for every caught exception: ret -1, with the exception text as msg.
     */
    private static JSONObject failure(String msg) {
        JSONObject failure = new JSONObject();
        try {
            failure.put("ret", -1);
            failure.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return failure;
    }

    private static JSONObject status(int ret, String msg) throws JSONException {
        // A null msg becomes "" so callbacks can read msg as a string.
        return new JSONObject().put("ret", ret).put("msg", msg == null ? "" : msg);
    }

    private static JSONObject status(String body) throws JSONException {
        StatusResponse response = GSON.fromJson(body, StatusResponse.class);
        // Only ret and msg of the body are kept.
        return status(response.ret, response.msg);
    }

    /**
     * The key names are passed in because the two callers spell them differently: alert uses
     * camelCase and fetchCallAccount uses snake_case. A null sip leaves flat unchanged.
     */
    private static void putSipServer(JSONObject flat, SipServerParam sip, String account, String pwd, String server, String autoLogin) throws JSONException {
        if (sip == null) return;
        flat.put(account, sip.voipAccount).put(pwd, sip.voipPwd).put(server, sip.sipServer).put(autoLogin, sip.autoLogin);
    }

    /** With an appId the SDK login (v2); with a password only the account login (v1, already flat). */
    public static void loginOrFetchVoip(String account, String password, String appId, String appSecret, int loginType, ApiCallback callback) {
        ConfigManager config = ConfigManager.getInstance();
        // A null or empty appId selects the account login, which sends the password and passes the
        // body through unchanged. Otherwise the app login sends appId and appSecret instead of the
        // password.
        if (appId == null || appId.isEmpty()) {
            post(config.getLoginUrl(), params("account", account, "password", password, "login_type", loginType), callback, AS_IS);
            return;
        }
        post(config.getAppLoginUrl(), params("account", account, "appId", appId, "appSecret", appSecret, "accountType", loginType), callback, new Flattener() {
            @Override
            public JSONObject flat(String body) throws JSONException {
                VoipEntity entity = GSON.fromJson(body, VoipEntity.class);
                // The app login's code field becomes ret, so callers read both logins the same
                // way.
                JSONObject flat = status(entity.code, entity.msg);
                if (entity.data != null) {
                    flat.put("access_token", entity.data.access_token).put("voip_account", entity.data.voip_account).put("voip_pwd", entity.data.voip_pwd)
                            .put("sip_server", entity.data.sip_server).put("auto_login", entity.data.aotoLogin);
                    // A pending call is added as a nested object under data, in the shape that
                    // alert builds.
                    if (entity.data.callData != null && entity.data.callData.data != null) flat.put("data", alert(entity.data.callData.data));
                }
                return flat;
            }
        });
    }

    /** The push alert as the push handler reads it. */
    private static JSONObject alert(CallNotification.Alert alert) throws JSONException {
        // callType is exposed as dmvphone_push_type and roomID as room_id.
        JSONObject flat = new JSONObject().put("dmvphone_push_type", alert.callType).put("voip_account", alert.voipAccount).put("dev_sn", alert.devSn)
                .put("room_id", alert.roomID).put("dev_name", alert.devName).put("capture_image", alert.captureImage);
        putSipServer(flat, alert.sipServerParam, "sipAccount", "sipPwd", "sipServer", "autoLogin");
        return flat;
    }

    public static void fetchCallAccount(String account, String accessToken, int callType, ApiCallback callback) {
        post(ConfigManager.getInstance().getCallAccountUrl(), params("accessToken", accessToken, "account", account, "callType", callType), callback, new Flattener() {
            @Override
            public JSONObject flat(String body) throws JSONException {
                CallAccountEntity entity = GSON.fromJson(body, CallAccountEntity.class);
                // A response without data still yields ret and msg.
                JSONObject flat = status(entity.ret, entity.msg);
                if (entity.data != null) {
                    flat.put("voip_account", entity.data.voip_account);
                    putSipServer(flat, entity.data.sipServerParam, "sip_account", "sip_pwd", "sip_server", "auto_login");
                }
                return flat;
            }
        });
    }

    public static void fetchDeviceInfo(String accessToken, String sipId, ApiCallback callback) {
        // The sipId argument is sent as the sipAccount field.
        post(ConfigManager.getInstance().getDeviceInfoUrl(), params("accessToken", accessToken, "sipAccount", sipId), callback, new Flattener() {
            @Override
            public JSONObject flat(String body) throws JSONException {
                DeviceInfoEntity entity = GSON.fromJson(body, DeviceInfoEntity.class);
                JSONObject flat = status(entity.ret, entity.msg);
                if (entity.data != null) flat.put("dev_sn", entity.data.dev_sn).put("dev_name", entity.data.name);
                return flat;
            }
        });
    }

    public static void openDoor(String accessToken, String devSn, int openType, String loginAccount, String voipAccount, ApiCallback callback) {
        // loginAccount goes out as account and voipAccount as sipAccount; the answer keeps only
        // ret and msg.
        post(ConfigManager.getInstance().getRemoteOpenDoorUrl(), params("accessToken", accessToken, "devSn", devSn, "openType", openType,
                "account", loginAccount, "sipAccount", voipAccount), callback, STATUS);
    }

    /** Asks the server to open the door of the device with this SIP id (v1 remote control). */
    public static void remoteControl(String accessToken, String devSn, String devSip, ApiCallback callback) {
        // Unlike openDoor, this endpoint's field names are snake_case.
        post(ConfigManager.getInstance().getRemoteControlUrl(), params("access_token", accessToken, "dev_sn", devSn, "dev_voip_account", devSip), callback, STATUS);
    }

    public static void fetchCallNotification(String accessToken, ApiCallback callback) {
        post(ConfigManager.getInstance().getLateCallingPushUrl(), params("accessToken", accessToken), callback, new Flattener() {
            @Override
            public JSONObject flat(String body) throws JSONException {
                CallNotification entity = GSON.fromJson(body, CallNotification.class);
                // With a pending alert, the answer is the alert's fields plus ret taken from code,
                // but no msg. Without one, it is only ret and msg, so a body with no callData
                // gives {ret: code, msg}.
                return entity.callData != null && entity.callData.data != null ? alert(entity.callData.data).put("ret", entity.code) : status(entity.code, entity.msg);
            }
        });
    }

    /** Removes the server's pending call notification of this account. */
    public static void removeCallNotification(String loginAccount, IHttpListener listener) {
        // The listener receives a raw Response, parsed without a type argument.
        post(ConfigManager.getInstance().getDeleteAccountUrl(), params("account", loginAccount), listener, Response.class);
    }

    public static void sendRoomEvent(String accessToken, String loginAccount, String devSn, String roomId, int action, ApiCallback callback) {
        // action is sent as eventType.
        post(ConfigManager.getInstance().getUploadCallEventLogUrl(), params("accessToken", accessToken, "account", loginAccount, "devSn", devSn,
                "roomId", roomId, "eventType", action), callback, STATUS);
    }

    /** Signs the account out of the server, with the push token it should no longer push to. */
    public static void logout(String accessToken, String pushToken, IHttpListener listener) {
        // Parsed as StatusResponse and handed to the listener on the worker thread.
        post(ConfigManager.getInstance().getLogoutUrl(), params("accessToken", accessToken, "pushToken", pushToken), listener, StatusResponse.class);
    }

    public static void submitBrandInfo(String loginAccount, String accessToken, String brands, String token, ApiCallback callback) {
        // token is sent as pushToken, and brands is passed through as given.
        post(ConfigManager.getInstance().getUploadLoginInfoUrl(), params("account", loginAccount, "accessToken", accessToken, "brands", brands,
                "pushToken", token), callback, STATUS);
    }

    public static void fetchWhitelist(String account, String password, int loginType, IHttpListener listener) {
        // The TypeToken subclass keeps the full generic type, so Gson can use WhiteUserEntity for
        // the type parameter instead of falling back to maps.
        post(ConfigManager.getInstance().getWhitelistUrl(), params("account", account, "password", password, "login_type", loginType), listener,
                new TypeToken<Response<WhiteUserEntity>>() {
                }.getType());
    }
}
