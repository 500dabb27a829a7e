/*
 * Runs plugin modules under Robolectric and turns what they do into a list of text lines. call()
 * parses the argument array and picks the @JSMethod whose non-callback parameter count matches. It
 * fills each callback slot with a recorder and invokes the method. It then runs the main looper,
 * through settle() and answers(), and the simulated system and user, through screens(). Everything
 * observed (callback values, toasts, logged lines, started or stopped services and screens, cloud
 * and SIP reports) is appended to the shared received list. Each call returns the slice added
 * since the call began. The module name "host" goes to hostAction instead, for system and user
 * events between calls. The constructor must run first, since it starts the cloud server, builds
 * the activity and starts the intercom SDK.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import cloud.CloudServer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import com.example.veltebex_push_uniapp_plug_in.FcmMessageRecevierUniApp;
import com.example.permission.permissionControl.PermissionActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnotia.vphoneplugin.VPhonePlugin;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: does the uni-app host's part under Robolectric. It registers the module classes under
 * module names, gives each an Activity as its instance context and the Application as WXEnvironment's, reads a
 * calls file (one call a line: module, method, JSON argument array) and prints each value a callback receives.
 * Run: mvn -q test -Dtest=ExampleHost -Dcalls=examples/language.calls
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Maps each module name used in a calls file to its class; module() loads the class by this
     * name.
     */
    public static final Map<String, String> MODULES = new LinkedHashMap<>();

    static {
        MODULES.put("language", "com.example.veltebex_language_uniapp_plug_in.Veltebex_Language_Uniapp_Plug_in");
        MODULES.put("syslanguage", "com.ixnotia.syslanguageplugin.SysLanguagePlugin");
        MODULES.put("bluetooth", "com.example.veltebex_bluetooth_uniapp_plug_in.BluetoothPlugin");
        MODULES.put("ixbluetooth", "com.ixnotia.bluetoothplugin.BluetoothPlugin");
        MODULES.put("vphone", "com.norvinor.veltebex_vphone_uniapp_plug_in.Veltebex_Vphone_Uniapp_Plug_in");
        MODULES.put("vphoneplugin", "com.ixnotia.vphoneplugin.VPhonePlugin");
        MODULES.put("pluginmodule", "uni.dcloud.io.uniplugin_pluginmodule.PluginModule");
        MODULES.put("push", "com.example.veltebex_push_uniapp_plug_in.Veltebex_Push_Uniapp_Plug_in");
        MODULES.put("permission", "com.norvinor.veltebex_permission_uniapp_plug_in.Veltebex_Permission_Uniapp_Plug_in");
    }

    /**
     * Built from PandoraEntry; it is every module's instance context and the activity whose
     * permission prompts screens() answers.
     */
    public final Activity activity;
    /**
     * One instance per module name, created on first use, so module state lasts across calls on
     * the same host.
     */
    private final Map<String, WXModule> instances = new HashMap<>();
    /** Every value a callback received, in order, as "module.method: value". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** What the user answers to a permission prompt or settings screen: grant, deny or never (deny, don't ask again). */
    private String user = "grant";
    /** Log tags whose lines the host prints (the push channels report only to the log). */
    private List<String> logTags = new ArrayList<>();
    /**
     * This and the next three count how many logs, toasts, cloud requests and cloud events were
     * already reported, so each report adds only new ones.
     */
    private int logsSeen;
    private int toastsSeen;
    private int requestsSeen;
    private int eventsSeen;
    /** The SIP engine's core and how many of its sent messages "host sip" printed. */
    private LinphoneCore sipCore;
    /**
     * Reset to zero when LinphoneManager hands out a different core.
     */
    private int sipSeen;
    /**
     * The prompt already answered, so repeated passes through screens() don't answer the same
     * request twice.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;
    /** The cloud server stand-in, and its base URL, which "${server}" in a call's arguments stands for. */
    public final CloudServer cloud = new CloudServer();
    /**
     * Assigned once, from cloud.start(), in the constructor.
     */
    public final String server;
    /** The app's screens Android opened, oldest first. */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Screens already reported as closed, so each is reported only once.
     */
    private final List<Activity> closed = new ArrayList<>();
    /** The services Android runs for the app, by class name. */
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    /**
     * The Application is given to WXEnvironment before the activity and any module exist.
     */
    public ExampleHost() {
        WXEnvironment.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        ShadowEnvironment.addExternalDir("sdcard");
        try {
            server = cloud.start();
            // The controllers file (property "controllers", default stubs/controllers.json) is a
            // JSON array; each entry's devSn is registered as a device on the cloud server.
            JSONArray controllers = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("controllers", "stubs/controllers.json")))));
            for (int i = 0; i < controllers.size(); i++) cloud.devices.add(controllers.getJSONObject(i).getString("devSn"));
        } catch (IOException e) {
            // A failed start or read makes construction fail unchecked.
            throw new IllegalStateException(e);
        }
        // The host app starts the intercom SDK itself, as it does at its start.
        VPhonePlugin.initDMVPhoneSDK(activity);
        // Runs whatever setup left queued; anything received here stays in received but isn't
        // returned by later calls, which start from received.size().
        answers(0);
    }

    public WXModule module(String name) throws Exception {
        WXModule module = instances.get(name);
        if (module == null) {
            // The class needs a public no-argument constructor; each instance gets a new
            // WXSDKInstance on the activity, and UniModule subclasses get the same instance again
            // in mUniSDKInstance.
            module = (WXModule) Class.forName(MODULES.get(name)).getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = new WXSDKInstance(activity);
            if (module instanceof UniModule) {
                ((UniModule) module).mUniSDKInstance = module.mWXSDKInstance;
            }
            instances.put(name, module);
        }
        return module;
    }

    /** Calls a @JSMethod by name and by the count of its non-callback arguments; returns what its callbacks received. */
    public List<String> call(String name, String method, String jsonArgs) throws Exception {
        // The raw argument text goes to hostAction unparsed; the answer is whatever arrived during
        // the action.
        if (name.equals("host")) {
            int from = received.size();
            hostAction(method, jsonArgs);
            return answers(from);
        }
        // Empty arguments count as an empty array, and "${server}" is replaced as text before
        // parsing.
        JSONArray args = JSON.parseArray(jsonArgs.isEmpty() ? "[]" : jsonArgs.replace("${server}", server));
        WXModule module = module(name);
        int from = received.size();
        // Overloads are told apart by name, the @JSMethod annotation and the count of non-callback
        // parameters. For example, callAccount(String, int, String, String, JSCallback) has five
        // parameters and four plain ones, so it matches a four-element array, and answers becomes
        // true.
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getAnnotation(JSMethod.class) == null) continue;
            Class<?>[] types = m.getParameterTypes();
            int plain = 0;
            for (Class<?> t : types) if (t != JSCallback.class) plain++;
            boolean answers = plain != types.length;
            if (plain != args.size()) continue;
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                // Each callback slot gets its own recorder labelled "module.method"; each other
                // slot takes the next JSON element, which fastjson converts to the parameter's
                // type.
                values[i] = types[i] == JSCallback.class ? callback(name + "." + method) : args.getObject(a++, types[i]);
            }
            try {
                m.invoke(module, values);
            } catch (InvocationTargetException e) {
                // An exception thrown by the method becomes a received line, so the call still
                // returns; other reflection errors propagate.
                received.add(name + "." + method + " threw " + e.getCause());
            }
            // Only methods with a callback wait for answers; all others still get the one-second
            // idle in answers().
            if (answers) settle(from);
            return answers(from);
        }
        // Reached when no method matches the name, the annotation and the argument count.
        throw new NoSuchMethodException(name + "." + method + " with " + args.size() + " arguments");
    }

    public JSCallback callback(String label) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                // Values are stored as JSON text, so a string arrives quoted, as in "\"parcel at
                // the door\"".
                received.add(label + ": " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Repeated invocations append a line each time, so a kept-alive callback can add
                // several lines to received.
                invoke(data);
            }
        };
    }

    /** Runs what the call left queued, then gives what arrived since {@code from}. */
    private List<String> answers(int from) {
        // Advances the main looper's clock by one second and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        screens();
        // Only the latest toast's text is added, even if several were shown since the last check.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            received.add("toast " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            // The tag "*" admits every log line.
            if (logTags.contains(logs.get(logsSeen).tag) || logTags.contains("*")) received.add("log " + logs.get(logsSeen).tag + ": " + logs.get(logsSeen).msg);
        }
        // The copy keeps the returned list from changing when received grows later.
        return new ArrayList<>(received.subList(from, received.size()));
    }

    /** Plays Android and the user: permission prompts, services and screens the code started or stopped. */
    private void screens() {
        // A prompt from the main activity is answered, and the result goes to every module created
        // so far.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && asked != answeredRequest) {
            answeredRequest = asked;
            int[] results = answerPrompt(asked.requestedPermissions);
            for (WXModule module : instances.values()) module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        for (Activity screen : screens) {
            if (screen.isFinishing() && !closed.contains(screen)) {
                closed.add(screen);
                received.add("closed " + screen.getClass().getSimpleName());
            }
        }
        Intent intent;
        // Started services are drained from the queue; a service is built and started once per
        // class name, and a repeat start is only logged.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            received.add("started service " + intent);
            if (!services.containsKey(intent.getComponent().getClassName())) {
                services.put(intent.getComponent().getClassName(), Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, 1));
            }
        }
        // A stopped service is destroyed and forgotten, so a later start builds it anew.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            received.add("stopped service " + intent);
            ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Prompt and settings intents are not recorded; their answers are given above or
            // through PermissionActivity.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) || Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())
                    || Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())) continue;
            // Other screens are recorded; only the app's own activities are built and kept, for
            // top() and "tap".
            if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
                received.add("started " + intent);
                Class<? extends Activity> screen = activityClass(intent);
                if (screen != null) screens.add(Robolectric.buildActivity(screen, intent).setup().get());
                continue;
            }
            // PermissionActivity is built; its prompt is answered, then each settings screen it
            // opens for a result, until it finishes or opens no more.
            PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null) screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answerPrompt(request.requestedPermissions));
            ShadowActivity.IntentForResult settings;
            while (!screen.isFinishing() && (settings = shadowOf(screen).getNextStartedActivityForResult()) != null) {
                // Both flags are set on every settings screen; with "grant" and the overlay
                // action, overlays become allowed and all-files access is denied. The result is
                // always RESULT_CANCELED, so the activity must read the new state itself.
                ShadowSettings.setCanDrawOverlays(user.equals("grant") && settings.intent.getAction().equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                setGranted(Manifest.permission.MANAGE_EXTERNAL_STORAGE, user.equals("grant") && settings.intent.getAction().equals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION));
                shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /** The app's own Activity the intent names, or null for another app's screen. */
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An implicit intent or one naming another package gives null; it is still recorded as
            // started.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(activity.getPackageName())) return null;
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The newest open screen of the app. */
    public Activity top() {
        // Screens that are finishing are passed over; with none open, the main activity is the
        // top.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) return screens.get(i);
        }
        return activity;
    }

    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            // A started service must name a loadable class, or the start fails with
            // IllegalArgumentException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The user's answer to a permission prompt, recorded as Android records it. */
    private int[] answerPrompt(String[] permissions) {
        // One result per permission. "deny" sets the rationale flag true and "never" sets it
        // false, which is how a module tells a plain denial from "don't ask again".
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            setGranted(permissions[i], user.equals("grant"));
            results[i] = user.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], user.equals("deny"));
        }
        return results;
    }

    private void setGranted(String permission, boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
    }

    /** Runs the main looper until the answers stop coming (or ten seconds pass without one: a slow machine starts the SIP service late). */
    public void settle(int from) throws InterruptedException {
        // Ten seconds of real time at most. Each pass idles 100 ms of looper time and then runs
        // screens(). It returns once more than from answers exist and none has come for 200 ms.
        // With from = 5, a sixth answer ends the wait 200 ms after the last arrival. If none
        // comes, it gives up silently at the deadline.
        long end = System.currentTimeMillis() + 10000;
        int seen = received.size();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screens();
            if (received.size() != seen) {
                seen = received.size();
                quietSince = System.currentTimeMillis();
            } else if (received.size() > from && System.currentTimeMillis() - quietSince > 200) {
                return;
            }
            // The real sleep lets other threads post their results.
            Thread.sleep(20);
        }
    }

    /** Lets work under way on other threads finish (a second and a half), running the main looper meanwhile. */
    private static void awhile() {
        // Idles 50 ms of looper time per pass for one and a half seconds of real time.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The host's own lines: what the Android system or user does between calls. */
    public void hostAction(String action, String arg) {
        switch (action) {
            case "locale":
                // The qualifiers take Android's form: "zh-CN" becomes "zh-rCN", and a tag without
                // a country gives only the language.
                Locale locale = Locale.forLanguageTag(arg);
                Locale.setDefault(locale);
                RuntimeEnvironment.setQualifiers(locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
                break;
            case "user":
                user = arg;
                break;
            case "fcm": {
                Bundle data = new Bundle();
                // Every value of the JSON object is stored as a string; a fresh service receives
                // each message.
                for (Map.Entry<String, Object> e : JSON.parseObject(arg).entrySet()) data.putString(e.getKey(), String.valueOf(e.getValue()));
                Robolectric.setupService(FcmMessageRecevierUniApp.class).onMessageReceived(new RemoteMessage(data));
                break;
            }
            case "start": {
                // "start" takes a class name and then either a JSON object of extras or a URI for
                // the intent's data; it expects both words.
                String[] target = arg.split("\\s+", 2);
                Intent intent = new Intent().setClassName(activity, target[0]);
                if (target[1].startsWith("{")) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(target[1]).entrySet()) intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
                } else {
                    intent.setData(Uri.parse(target[1]));
                }
                try {
                    screens.add(Robolectric.buildActivity(Class.forName(target[0]).asSubclass(Activity.class), intent).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                break;
            }
            case "broadcast": {
                String[] target = arg.split("\\s+", 2);
                Intent intent = new Intent().setClassName(activity, target[0]);
                // For "broadcast", the extras are optional.
                if (target.length > 1) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(target[1]).entrySet()) intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
                }
                activity.sendBroadcast(intent);
                break;
            }
            case "log":
                // A comma-separated list that replaces the previous tags.
                logTags = Arrays.asList(arg.split(","));
                break;
            case "wifi": {
                List<ScanResult> results = new ArrayList<>();
                // Each access point is "SSID:level:capabilities" and entries are separated by
                // commas; for example, "home:-50:[WPA2]" gives level -50.
                for (String ap : arg.split(",")) {
                    String[] field = ap.split(":");
                    ScanResult result = new ScanResult();
                    result.SSID = field[0];
                    result.level = Integer.parseInt(field[1]);
                    result.capabilities = field[2];
                    results.add(result);
                }
                shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
                break;
            }
            case "cloud":
                // After the wait, reports the requests and events since the last report and moves
                // both counters forward.
                awhile();
                received.add("cloud requests " + cloud.requests.subList(requestsSeen, cloud.requests.size()) + " events " + cloud.events.subList(eventsSeen, cloud.events.size()));
                requestsSeen = cloud.requests.size();
                eventsSeen = cloud.events.size();
                break;
            case "sip": {
                awhile();
                LinphoneCore lc = LinphoneManager.getLc();
                // A new core restarts the sent-message count, so its earlier messages are not
                // skipped.
                if (lc != sipCore) sipSeen = 0;
                sipCore = lc;
                List<String> calls = new ArrayList<>();
                for (LinphoneCall call : lc.getCalls()) calls.add(call.getRemoteAddress() + " " + call.getState());
                received.add("sip sent " + lc.sent.subList(sipSeen, lc.sent.size()) + " calls " + calls);
                sipSeen = lc.sent.size();
                break;
            }
            case "hangup":
                LinphoneManager.getLc().terminateAllCalls();
                break;
            case "message": {
                // Splits "sender text" at the first whitespace, so the text may contain spaces.
                String[] message = arg.split("\\s+", 2);
                LinphoneManager.getInstance().receiveMessage(message[0], message[1]);
                break;
            }
            case "tap": {
                // Looks up the view id by resource name in the newest open screen; a missing view
                // is reported rather than thrown.
                View view = top().findViewById(top().getResources().getIdentifier(arg, "id", top().getPackageName()));
                if (view == null) received.add("no " + arg + " on " + top().getClass().getSimpleName());
                else view.performClick();
                break;
            }
            case "wait":
                // The argument is a count of seconds of looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                break;
            case "ring":
            case "sipring": {
                // "ring caller account": the cloud push result is always recorded. "sipring" also
                // delivers a SIP call when the account has a cloud session and a registered proxy
                // whose identity is the account's voip id.
                String[] ring = arg.split("\\s+");
                received.add("push " + cloud.ring(ring[0], ring[1]));
                // The door's SIP call reaches the account when it is signed in and its SIP account registered.
                LinphoneCore lc = LinphoneManager.getLc();
                if (action.equals("sipring") && lc != null && cloud.sessions.containsValue(ring[1])) {
                    for (LinphoneProxyConfig config : lc.getProxyConfigList()) {
                        if (config.isRegistered() && config.getIdentity().equals(cloud.voip(ring[1]))) lc.incoming("sip:" + cloud.voip(ring[0]) + "@" + cloud.sipServer);
                    }
                }
                break;
            }
            case "brand":
                // Sets Build.MANUFACTURER for the rest of the run.
                ShadowBuild.setManufacturer(arg);
                break;
            default:
                // An unknown action fails the call.
                throw new IllegalArgumentException("unknown host action " + action);
        }
    }

    @Test
    public void run() throws Exception {
        // The calls file comes from the "calls" property. Blank lines and lines starting with "#"
        // are skipped. Each other line splits into at most three parts: module, method, and the
        // remainder as its arguments. Each line is echoed, with its answers indented below it.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/language.calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+", 3);
            System.out.println("> " + line);
            for (String answer : call(parts[0], parts[1], parts.length > 2 ? parts[2] : "")) {
                System.out.println("  " + answer);
            }
        }
    }
}
