// Stand-in for the vendor's cloud server (not rebuilt): a small HTTP server on 127.0.0.1 that serves the paths
// the SDK calls, checks what it is sent and answers from its own in-memory apps, accounts, devices and events.
// The example host and the tests start it on a free port and point the code at it through its own settings.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {
    /** appId → appSecret of the apps allowed to use the SDK. */
    public final Map<String, String> apps = new HashMap<>();
    /** Devices registered on the cloud, by serial number. */
    public final List<String> devices = new ArrayList<>();
    /** accessToken → account. */
    public final Map<String, String> sessions = new HashMap<>();
    /** account (an app user or a device's serial number) → its SIP (VoIP) account. */
    public final Map<String, String> voipAccounts = new HashMap<>();
    /** account → the call waiting for it (the push alert), if a device is calling it. */
    public final Map<String, JSONObject> pendingCalls = new HashMap<>();
    /** Where the accounts register for calls, "host:port". */
    public String sipServer = "127.0.0.1:5060";
    /** Every request as "METHOD /path", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Events the devices' users reported or caused (open-door logs, remote opens). */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());

    public CloudServer() {
        apps.put("demo-app", "demo-secret");
    }

    /** Starts on a free port of 127.0.0.1 and gives the base URL. */
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                CloudServer.this.handle(exchange);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = read(exchange.getRequestBody());
        Object json = null;
        if (body.startsWith("{") || body.startsWith("[")) {
            json = JSON.parse(body);
            if (json instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else {
            parseForm(body, params);
        }
        JSONObject answer = answer(path, params, json);
        byte[] bytes = (answer == null ? "{\"code\":404,\"msg\":\"no such path\"}" : answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one request, or null for a path this server does not serve. */
    protected JSONObject answer(String path, Map<String, String> params, Object json) {
        switch (path) {
            case "/appUserSdk/login": {
                String secret = apps.get(params.get("appId"));
                if (secret == null || !secret.equals(params.get("appSecret"))) return status(1001, "bad appSecret");
                String account = params.get("account");
                if (account == null || account.isEmpty()) return status(1002, "no account");
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, account);
                JSONObject data = sip(account);
                data.put("accessToken", token);
                data.put("isOpenSdkDebugLogUpload", 0);
                if (pendingCalls.containsKey(account)) data.put("aps", new JSONObject().fluentPut("alert", pendingCalls.get(account)));
                return status(0, "ok").fluentPut("data", data).fluentPut("time", String.valueOf(System.currentTimeMillis()));
            }
            case "/appVideoSipSdk/callAccount": {
                String caller = sessions.get(params.get("accessToken"));
                if (caller == null) return status(1003, "bad accessToken");
                String callee = params.get("account");
                String voip = devices.contains(callee) || voipAccounts.containsKey(callee) ? voip(callee) : "";
                return status(0, "ok").fluentPut("data", new JSONObject().fluentPut("accSipVoipAccount", voip).fluentPut("sipServerParam", sip(caller)));
            }
            case "/appVideoSipSdk/getDeviceInfo": {
                if (!sessions.containsKey(params.get("accessToken"))) return status(1003, "bad accessToken");
                for (int i = 0; i < devices.size(); i++) {
                    if (voip(devices.get(i)).equals(params.get("sipAccount"))) {
                        return status(0, "ok").fluentPut("data", new JSONObject().fluentPut("id", i + 1).fluentPut("devSn", devices.get(i)).fluentPut("name", "Door " + devices.get(i)));
                    }
                }
                return status(1004, "no such device");
            }
            case "/appVideoSipSdk/remoteOpenDoor":
            case "/devDevice/app/remotelyOpen": {
                if (!sessions.containsKey(params.get("accessToken"))) return status(1003, "bad accessToken");
                if (!devices.contains(params.get("devSn"))) return status(1004, "no such device");
                events.add(new JSONObject().fluentPut("devSn", params.get("devSn")).fluentPut("eventType", "remoteOpen")
                        .fluentPut("account", sessions.get(params.get("accessToken"))));
                return status(0, "ok");
            }
            case "/appBluetoothSdk/addEventLog": {
                if (!sessions.containsKey(params.get("accessToken"))) return status(1003, "bad accessToken");
                if (!(json instanceof JSONArray)) return status(1005, "no events");
                for (Object event : (JSONArray) json) {
                    if (!(event instanceof JSONObject) || !devices.contains(((JSONObject) event).getString("devSn"))) return status(1004, "no such device");
                }
                for (Object event : (JSONArray) json) events.add((JSONObject) event);
                return status(0, "ok");
            }
            case "/appUserSdk/getLateCallingPushMsg": {
                String account = sessions.get(params.get("accessToken"));
                if (account == null) return status(1003, "bad accessToken");
                JSONObject alert = pendingCalls.get(account);
                return status(0, "ok").fluentPut("data", alert == null ? new JSONObject() : new JSONObject().fluentPut("alert", alert));
            }
            case "/appUserSdk/deleteRedisAppUserSdkAccount":
                pendingCalls.remove(params.get("account"));
                return status(0, "ok");
            case "/appVideoSipSdk/uploadCallEventLog":
            case "/appUserSdk/uploadLoginInfo":
                if (!sessions.containsKey(params.get("accessToken"))) return status(1003, "bad accessToken");
                events.add(new JSONObject(new HashMap<>(params)).fluentPut("path", path));
                return status(0, "ok");
            case "/appUserSdk/logout":
                return sessions.remove(params.get("accessToken")) == null ? status(1003, "bad accessToken") : status(0, "ok");
            case "/appUserSdk/uploadDebugLog":
                if (!sessions.containsKey(params.get("accessToken"))) return status(1003, "bad accessToken");
                return json instanceof JSONObject && ((JSONObject) json).containsKey("data") ? status(0, "ok") : status(1005, "no log");
            default:
                return null;
        }
    }

    /** The SIP account of a user or device, given out on first use. */
    public synchronized String voip(String account) {
        if (!voipAccounts.containsKey(account)) voipAccounts.put(account, String.valueOf((devices.contains(account) ? 2001 : 1001) + voipAccounts.size()));
        return voipAccounts.get(account);
    }

    /** The SIP credentials and server of an account, as the login and call answers carry them. */
    private JSONObject sip(String account) {
        String voip = voip(account);
        return new JSONObject().fluentPut("accSipVoipAccount", voip).fluentPut("accSipVoipPwd", "p" + voip)
                .fluentPut("accSipStreamServer", sipServer).fluentPut("isSipAutoLogin", 1);
    }

    /** A device calls an account: the call waits on the server until the app fetches or clears it; gives the push text. */
    public JSONObject ring(String devSn, String account) {
        JSONObject alert = new JSONObject().fluentPut("dmvphone_push_type", "calling").fluentPut("voip_account", voip(devSn)).fluentPut("dev_sn", devSn)
                .fluentPut("room_id", "101").fluentPut("dev_name", "Door " + devSn).fluentPut("capture_image", "").fluentPut("sipServerParam", sip(account));
        pendingCalls.put(account, alert);
        return new JSONObject().fluentPut("dmvphone_push_type", "calling").fluentPut("dev_sn", devSn);
    }

    protected static JSONObject status(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
    }

}
