/*
 * Acts as the single session manager for a Linphone-based SIP voice and video client. It checks
 * the CPU ABI, marks the SDK initialised only in the main process, and starts the Linphone
 * service. It logs in through HTTP or stored credentials, places, answers and refuses calls, and
 * exchanges "ControlDevice:<type>:…:<marker>" text messages with door devices. State lives in
 * instance fields (login flags, current peer, one-shot callbacks, video surfaces) and in PrefUtils
 * preferences. Most results arrive later, through callback objects that receive this instance or
 * through delayed messageHandler messages. Call an init variant before any login method, because
 * each login method first checks GlobalValue.isInitialized and otherwise returns
 * ERROR_UNINITIALIZED.
 */
package com.veltebex.vphone.inter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.veltebex.vphone.R;
import com.veltebex.vphone.api.AppUtils;
import com.veltebex.vphone.api.FileUtils;
import com.veltebex.vphone.api.HttpApi;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.NotificationHelper;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.api.ScreenWakeLock;
import com.veltebex.vphone.api.SystemUtils;
import com.veltebex.vphone.api.Toaster;
import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.config.DMErrorReturn;
import com.veltebex.vphone.entity.VideoDeviceEntity;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.handler.Run;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallStateListener;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallback;
import com.veltebex.vphone.inter.DMModelCallBack.DMEcCalibrationListener;
import com.veltebex.vphone.inter.DMModelCallBack.DMHandleListener;
import com.veltebex.vphone.inter.DMModelCallBack.DMMsgListener;
import com.veltebex.vphone.push.PushNotifier;
import com.ixnotia.utils.ChangeServerUtil;
import com.ixnotia.utils.ServerContainer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.linphone.BluetoothManager;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneService;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.tools.H264Helper;
import org.linphone.tools.OpenH264DownloadHelper;

public final class VoipSessionManager {


    /**
     * Label shared by all instances. Each init variant overwrites it, and getAppLabel returns it
     * when the package lookup fails.
     */
    private static String appName = "MVDPDemo";

    String targetVoipAccount;
    private LinphoneChatRoom chatRoom;
    private Context appContext = null;
    String loginAccount = null;
    String loginPassword = null;
    String appId = null;
    String appSecret = null;
    String accessToken = null;
    int loginType = 1;
    String voipAccount = null;//sip账户
    String voipPassword = null;
    /**
     * Filled by answerIncomingCall with the first call found in IncomingReceived state. That
     * method accepts whatever this holds, so a stale value survives when no ringing call is found.
     */
    LinphoneCall incomingCall;//来电保存对象，用于接听挂断
    List<DMCallStateListener> callStateListeners = new ArrayList<>();
    List<DMHandleListener> handleListeners = new ArrayList<>();
    List<DMCallback> callbacks = new ArrayList<>();
    /**
     * Callback for the login started by startSession, loginWithAccount, loginVoip or
     * loginWithAppId; each of those replaces it.
     */
    DMCallback pendingCallback = null;
    boolean loggedIn = false;
    private List<DMMsgListener> msgListeners = new ArrayList<>();
    /**
     * This and the next two fields are one-shot: their notify method calls setResult once and then
     * nulls the field, so a second result for the same request is dropped.
     */
    private DMCallback outgoingCallback = null;
    private DMCallback openDoorCallback = null;
    private DMCallback forwardCallback = null;
    /**
     * Read by reloginIfExpired and setVideoEnabled so that neither acts while a login is running.
     */
    boolean loginInProgress = false;//登录中
    Handler uiHandler = new Handler();
    private int retryCount = 0;
    /**
     * When this is 2, sendText and openDoor address the peer directly at its IP on port 5060
     * instead of going through the video server. callIp sets it to 2, and handleMessage type 4
     * switches it between 1 and 2.
     */
    int networkMode = 1;//1 网络模式 2：内网模式
    /**
     * Direct peer address used in mode 2; handleMessage type 4 fills it from the text before "|".
     */
    String peerIp = null;
    /**
     * 2 after loginWithAccount and 3 after loginWithAppId. In mode 3, uploadPushToken uploads even
     * an unchanged token and needs a stored access token before it does.
     */
    private int loginMode = 0;
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Set by startAutoLogin. reloginIfExpired waits 30 minutes after it, and setVideoEnabled waits
     * 10 seconds after it before touching live call settings.
     */
    long lastLoginTime = 0;//上次登录时间
    private LinphonePreferences linphonePrefs;//配置参数对象
    /**
     * Chooses which path openDoor follows after sending the door command: a delayed SIP-confirmed
     * open when true, an immediate HTTP open when false.
     */
    private boolean useDelayedOpen = false;//是否延时远程开门
    private int timeout = 5000;//超时时间
    private boolean autoAnswer = false;//default false
    private int retryLimit = 2;//重试次数
    /**
     * The constructor starts this at true and turns it off only when the stored "dm_auto_login"
     * value is exactly "0".
     */
    boolean autoLogin = true;//是否自动登录
    private String lastSipAddress;
    private String recordFilePath;//录像路径

    boolean calling = false;//正在呼叫
    /**
     * Keyed by the time an entry was added, in milliseconds. Entries older than 19500 ms are
     * pruned by removeExpiredDevices and getDeviceEntity, and ascending key order means later
     * entries are iterated last.
     */
    private Map<Long, VideoDeviceEntity> recentDevices = new TreeMap<>();//近期设备
    /**
     * Replaced under the instance lock by startWorker and startBackgroundLogin; each call starts a
     * new thread and does not stop the previous one.
     */
    ServiceReadyThread workerThread;
    /**
     * Makes initVideoPrefs run its body once; logout resets it so the next login reapplies the
     * stored settings.
     */
    private boolean videoConfigured = false;//视频模式已配置
    /**
     * Serialises attaching and detaching the video window in resumeVideo and pauseVideo.
     */
    private final Object surfaceLock = new Object();//surface锁
    long activityCount = 0;
    int startedActivityCount = 0;
    private SurfaceView localSurfaceView;//本地视频
    SurfaceView remoteSurfaceView;//远端视频
    boolean networkLost = false;

    /**
     * Posts HandlerInitAction to the UI thread with this instance, then reads the auto-login
     * preference. A missing value or anything other than "0" leaves autoLogin true.
     */
    VoipSessionManager() {
        Run.onUiAsync(new HandlerInitAction(this));
        if ("0".equals(PrefUtils.getDefaultString("dm_auto_login", getContext()))) {
            autoLogin = false;
        }
    }

    /**
     * 判断sdk是否已经初始化
     */
    public static boolean isSdkReady(Context context) {
        return GlobalValue.isInitialized(context);
    }

    /**
     * Every caller gets the same instance from InstanceHolder, so all state below is shared
     * process-wide.
     */
    public static VoipSessionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Cancels the pending message 38 that handleMessage type 13 schedules 60 s ahead, and drops
     * pendingDeviceInfo. After this, resolveCurrentSipId and getDeviceName fall back to call data
     * and saved display names.
     */
    final void clearPendingDevice() {
        if (messageHandler.hasMessages(38)) {
            messageHandler.removeMessages(38);
        }
        if (pendingDeviceInfo != null) {
            pendingDeviceInfo = null;
        }
    }

    /**
     * Looks up the device serial cached for the current SIP id. With no serial it falls back to
     * querying the server by access token; with one it opens the door over HTTP directly.
     */
    final void remoteOpenDoorFromCache() {
        String dev_sn = getCachedSn();
        if (dev_sn == null || dev_sn.length() == 0) {
            remoteOpenByToken();
            return;
        }
        requestOpenDoor(dev_sn);
    }

    //根据token查询设备信息 进行远程开门
    private void remoteOpenByToken() {
        String token = PrefUtils.getDefaultString("dm_access_token", AppUtils.getApplication());
        if (token == null || token.length() <= 0) {
            return;//token为空
        }
        String sipid = this.resolveCurrentSipId();
        HttpApi.fetchDeviceInfo(token, sipid, new DeviceInfoCallback(this, sipid));

    }

    /**
     * Has effect only after setIncomingActivity, and requires a LinphoneService instance to exist
     * at that point.
     */
    final void applyIncomingActivity() {
        if (incomingActivityClass != null) {
            LinphoneService.instance().setActivityToLaunchOnIncomingReceived(incomingActivityClass);
        }
    }

    /**
     * Drops every entry whose key is more than 19500 ms older than now. With now at 21000, key
     * 1000 (age 20000) is removed while key 2000 (age 19000) stays.
     */
    final void removeExpiredDevices() {
        Long curTime = System.currentTimeMillis();
        if (this.recentDevices.size() > 0) {
            Iterator<Map.Entry<Long, VideoDeviceEntity>> it = this.recentDevices.entrySet().iterator();
            while (it.hasNext()) {
                Long key = it.next().getKey();
                if (curTime - key > 19500L) {
                    it.remove();
                }
            }
        }
    }

    final void disableCallForward() {
        LinphoneService linphoneService = LinphoneService.getInstance();
        if (linphoneService != null) {
            linphoneService.setCallForward(false);
        }
    }

    /**
     * Needs API 21 or later. The return inside try skips logging on success. A missing class
     * replaces the message, while a SecurityException keeps the permission text, and either one is
     * only logged.
     */
    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= 21) {
            String errmsg = "not granted the permissions: " + "android.permission.CHANGE_NETWORK_STATE";
            try {
                ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connManager != null) {
                    connManager.requestNetwork(new NetworkRequest.Builder().build(), new NetworkChangeCallback(this));
                }
                return;
            } catch (NoClassDefFoundError e) {
                errmsg = "registNetWordCallBack NoClassDefFoundError";
            } catch (SecurityException e) {
            }
            Logger.error("DMVPhoneManager", errmsg);
        }

    }

    Handler messageHandler;
    private Class<? extends Activity> incomingActivityClass;

    boolean recording;
    private AccountInfo pendingDeviceInfo;

    /**
     * Loads the VoIP credentials into the fields via their getters, which fall back to
     * preferences, before starting the worker thread. It returns 0 at once; the login outcome
     * reaches pendingCallback later.
     */
    int startSession(Context context, DMCallback callback) {
        if (!GlobalValue.isInitialized(getContext())) {
            Logger.error("DMVPhoneManager", "Please init sdk first!");
            return DMErrorReturn.ERROR_UNINITIALIZED;
        } else {
            this.pendingCallback = callback;

            getVoipAccount();
            getVoipPassword();
            startWorker();

            String appId = PrefUtils.getDefaultString("dm_appid", getContext());
            String secret = PrefUtils.getDefaultString("dm_appsecret", getContext());
            String access_token = PrefUtils.getDefaultString("dm_access_token", getContext());

            // Recent call notifications are fetched only when app id, secret and token are all
            // stored non-empty and PushNotifier has not already flagged a relogin.
            if (appId != null && appId.length() > 0 && secret != null && secret.length() > 0 && access_token != null && access_token.length() > 0) {
                if (!PushNotifier.reloginRequired) {
                    PushNotifier.fetchRecentCallNotification(access_token);
                } else {
                    Logger.error("DMVPhoneManager", "has receive recent msg, do not get recent msg again");
                }
            }
            return 0;
        }
    }

    /**
     * Skips the HTTP login only when the token and the VoIP account and password are stored, and
     * the stored login account, app id and secret equal the fields just set. loginWithAccount
     * nulls appId first, so account logins take the HTTP path.
     */
    private void loginWithStoredCredentials() {
        String voip_account = PrefUtils.getDefaultString("voip_account", getContext());
        String voip_pwd = PrefUtils.getDefaultString("voip_pwd", getContext());
        String loginaccount = PrefUtils.getDefaultString("dm_loginaccount", getContext());
        String appId = PrefUtils.getDefaultString("dm_appid", getContext());
        String secret = PrefUtils.getDefaultString("dm_appsecret", getContext());
        String access_token = PrefUtils.getDefaultString("dm_access_token", getContext());
        if (access_token != null && access_token.length() > 0 && voip_account != null && voip_account.length() > 0 && voip_pwd != null && voip_pwd.length() > 0 && loginaccount != null && loginaccount.equals(this.loginAccount) && appId != null && appId.equals(this.appId) && secret != null && secret.equals(this.appSecret)) {
            Logger.debug("DMVPhoneManager", "have accessToken, do not need to login again,login vphone directly");
            // With auto login off the SIP worker is not started, yet the login is still reported
            // as successful with code 0.
            if (autoLogin) {
                startWorker();
            } else {
                Logger.debug("auto login is disable");
                this.notifyLoginResult(0, null);
            }
            if (!PushNotifier.reloginRequired) {
                PushNotifier.fetchRecentCallNotification(access_token);
            } else {
                Logger.error("DMVPhoneManager", "has receive recent msg, do not get recent msg again");
            }
            // Retries a push token upload that uploadPushToken deferred earlier.
            if (this.pendingBrands != null && this.pendingToken != null) {
                this.uploadPushToken(this.pendingBrands, this.pendingToken);
            }
        } else {
            HttpApi.loginOrFetchVoip(this.loginAccount, this.loginPassword, this.appId, this.appSecret, this.loginType, new LoginCallback(this));
        }

    }

    final void startWorker() {
        if (!this.autoLogin) {
            try {
                List<String> appList = new ArrayList<>();
                appList.get(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The Linphone service is started before the worker thread so the thread has a service to
        // wait on. The lock guards replacing workerThread.
        this.startLinphoneService(this.getContext());
        synchronized (this) {
            this.workerThread = new ServiceReadyThread(this, false);
            this.workerThread.start();
        }
    }

    /**
     * Tries the steps in order: the current call, then the call-data timeout extension when a call
     * is in progress without a core call, then the conference, then every call. A failure
     * resetting the incoming time does not stop the hang-up.
     */
    private void hangUp() {
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            try {
                LinphoneService.instance().resetCallIncomingTime();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            LinphoneCore core = LinphoneManager.getLc();
            LinphoneCall call = core.getCurrentCall();
            if (call != null) {
                core.terminateCall(call);
            } else if (CurrentCallData.isCallInProgress()) {
                CurrentCallData.extendCallTimeout();
            } else if (core.isInConference()) {
                core.terminateConference();
            } else {
                core.terminateAllCalls();
            }

        }
    }

    /**
     * Translates Linphone call states into DMCallState. A CallEnd whose message is exactly
     * "OtherInCalling" becomes OtherInCalling, and any state not listed falls back to CallEnd. A
     * null listener is ignored.
     */
    void notifyCallState(DMCallStateListener listener, LinphoneCall.State state, String message) {
        if (listener == null) {
            return;
        }
        DMCallState callState = DMCallState.CallEnd;
        if (state == LinphoneCall.State.IncomingReceived) {
            callState = DMCallState.IncomingReceived;
        } else if (state == LinphoneCall.State.OutgoingInit) {
            callState = DMCallState.OutgoingInit;
        } else if (state == LinphoneCall.State.OutgoingProgress) {
            callState = DMCallState.OutgoingProgress;
        } else if (state == LinphoneCall.State.OutgoingRinging) {
            callState = DMCallState.OutgoingRinging;
        } else if (state == LinphoneCall.State.OutgoingEarlyMedia) {
            callState = DMCallState.OutgoingEarlyMedia;
        } else if (state == LinphoneCall.State.Connected) {
            callState = DMCallState.Connected;
        } else if (state == LinphoneCall.State.StreamsRunning) {
            callState = DMCallState.StreamsRunning;
        } else if (state == LinphoneCall.State.Pausing) {
            callState = DMCallState.Pausing;
        } else if (state == LinphoneCall.State.Paused) {
            callState = DMCallState.Paused;
        } else if (state == LinphoneCall.State.Resuming) {
            callState = DMCallState.Resuming;
        } else if (state == LinphoneCall.State.Refered) {
            callState = DMCallState.Refered;
        } else if (state == LinphoneCall.State.Error) {
            callState = DMCallState.Error;
        } else if (state == LinphoneCall.State.CallEnd) {
            if ("OtherInCalling".equals(message)) {
                callState = DMCallState.OtherInCalling;
            } else {
                callState = DMCallState.CallEnd;
            }
        } else if (state == LinphoneCall.State.CallReleased) {
            callState = DMCallState.CallReleased;
        }
        listener.callState(callState, message);
    }

    /**
     * Only one lookup may run at a time: calling blocks a second attempt until dialSipId clears
     * it. Message 37 is queued 20000 ms ahead, and dialSipId removes it once the server answers.
     */
    private void placeCall(String sipAccount, int video, String displayName) {
        if (this.calling) {
            Logger.error("DMVPhoneManager", "now is trying to call");
        } else {
            this.calling = true;
            this.messageHandler.sendEmptyMessageDelayed(37, 20000);
            // Video value 32 is sent to the server as 2; every other value passes through
            // unchanged.
            if (video == 32) {
                video = 2;
            }
            String token = PrefUtils.getDefaultString("dm_access_token", this.getContext());
            HttpApi.fetchCallAccount(sipAccount, token, video, new CallResultCallback(this, displayName));
        }

    }

    /**
     * Swallows registration errors, so callers see no failure here.
     */
    final void startVoipLogin(String username, String passwd, String domain) {
        try {
            this.registerSipAccount(username, passwd, domain);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the core is gone. Otherwise it saves a TCP account whose user id equals
     * the username, whose expiry comes from ConfigManager, and whose display name is the login
     * account when one is known.
     */
    private void registerSipAccount(String username, String passwd, String domain) throws LinphoneCoreException {
        LinphoneCore core = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (core != null) {
            LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(core);
            builder.setUsername(username);
            builder.setUserId(username);
            builder.setPassword(passwd);
            builder.setDomain(domain);
            builder.setExpires(ConfigManager.getInstance().getExpireTime());
            if (getLoginAccount() != null) {
                builder.setDisplayName(getLoginAccount());
            }

            builder.setTransport(LinphoneAddress.TransportType.LinphoneTransportTcp).saveNewAccount();
        }
    }

    /**
     * An empty codeMime enables every audio codec. Any other value enables only codecs whose MIME
     * equals it exactly, case included, and disables the rest; a null value matches nothing, so
     * every codec is disabled.
     */
    private void applyAudioCodecs(LinphoneCore core, String codeMime) {
        try {
            PayloadType[] pts = core.getAudioCodecs();
            int count = pts.length;

            for (int index = 0; index < count; ++index) {
                PayloadType pt = pts[index];
                String msg;
                if ("".equals(codeMime)) {
                    msg = "enable codec " + pt.getMime();
                    Logger.debug("DMVPhoneManager", msg);
                    core.enablePayloadType(pt, true);
                } else if (pt.getMime().equals(codeMime)) {
                    msg = "enable codec " + pt.getMime();
                    Logger.debug("DMVPhoneManager", msg);
                    core.enablePayloadType(pt, true);
                } else {
                    msg = "disable codec " + pt.getMime();
                    Logger.debug("DMVPhoneManager", msg);
                    core.enablePayloadType(pt, false);
                }
            }
        } catch (LinphoneCoreException e) {
            Logger.error("DMVPhoneManager", "Set CodecMime Error");
        }

    }

    /**
     * Same rule as for audio. For "H264", an H264 payload stays enabled and VP8 is disabled, while
     * "" re-enables both.
     */
    private void applyVideoCodecs(LinphoneCore core, String codeMime) {

        try {
            PayloadType[] pts = core.getVideoCodecs();
            int count = pts.length;

            for (int index = 0; index < count; ++index) {
                PayloadType pt = pts[index];
                String msg;
                if ("".equals(codeMime)) {
                    msg = "enable codec " + pt.getMime();
                    Logger.debug("DMVPhoneManager", msg);
                    core.enablePayloadType(pt, true);
                } else if (pt.getMime().equals(codeMime)) {
                    msg = "enable codec " + pt.getMime();
                    Logger.debug("DMVPhoneManager", msg);
                    core.enablePayloadType(pt, true);
                } else {
                    msg = "disable codec " + pt.getMime();
                    Logger.debug("DMVPhoneManager", msg);
                    core.enablePayloadType(pt, false);
                }
            }
        } catch (LinphoneCoreException e) {
            Logger.error("DMVPhoneManager", "Set CodecMime Error");
        }

    }

    /**
     * The gain is ignored when there is no core; initVideoPrefs reapplies the stored value once
     * the core exists.
     */
    private void applyPlaybackGain(LinphoneCore lc, float value) {
        if (lc != null) {
            Log.e("devtest", "设置播放增益：" + value);
            lc.setPlaybackGain(value);
        }
    }

    private void applyMicGain(LinphoneCore lc, float value) {
        if (lc != null) {
            Log.e("devtest", "设置麦克风增益：" + value);
            lc.setMicrophoneGain(value);
        }
    }

    /**
     * Returns the label the package manager gives the named package, or the current static appName
     * when that package is not installed.
     */
    private String getAppLabel(Context context, String appName) {
        PackageManager packageManager = context.getPackageManager();

        try {
            return packageManager.getApplicationInfo(appName, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return VoipSessionManager.appName;
        }
    }

    /**
     * Scans the running processes for the given pid. It returns that process's name only when the
     * package manager can resolve it as an application; otherwise it keeps scanning and finally
     * returns null.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            PackageManager pm = context.getPackageManager();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
            while (true) {
                ActivityManager.RunningAppProcessInfo processInfo;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }
                    processInfo = iterator.next();
                } while (processInfo.pid != pid);
                try {
                    pm.getApplicationLabel(pm.getApplicationInfo(processInfo.processName, 128));
                    return processInfo.processName;
                } catch (Exception e) {
                }
            }
        } else {
            return null;
        }
    }

    private void notifyForwardResult(int ret, DMException e) {
        if (this.forwardCallback != null) {
            this.forwardCallback.setResult(ret, e);
            this.forwardCallback = null;
        }
    }

    void notifyOutgoingResult(int ret, DMException e) {
        if (this.outgoingCallback != null) {
            this.outgoingCallback.setResult(ret, e);
            this.outgoingCallback = null;
        }

    }

    /**
     * Posts the result to the UI thread. ResultNotifyAction receives this instance together with
     * the code and exception.
     */
    void notifyLoginResult(int ret, DMException e) {
        Run.onUiAsync(new ResultNotifyAction(this, ret, e));
    }

    void notifyPendingResult(int ret, DMException e) {
        if (this.openDoorCallback != null) {
            this.openDoorCallback.setResult(ret, e);
            this.openDoorCallback = null;
        }
    }

    /**
     * Runs once the server lookup resolves the target, so it clears the in-progress flag and
     * message 37 first. The ControlDevice type 4 text goes out before the call so the device can
     * store the caller's display name.
     */
    final void dialSipId(String sipid, String deviceName) {
        calling = false;
        messageHandler.removeMessages(37);
        if (loggedIn) {
            String to = "sip:" + sipid + "@" + ConfigManager.getInstance().getVideoServerIp() + ":" + ConfigManager.getInstance().getVideoServerPort();
            // A missing display name falls back to the login account, and to the empty string when
            // that is also missing.
            if (deviceName == null || "".equals(deviceName)) {
                if (this.getLoginAccount() == null || "".equals(this.getLoginAccount())) {
                    deviceName = "";
                } else {
                    deviceName = this.getLoginAccount();
                }
            }

            this.sendText("ControlDevice:4:" + this.getVoipAccount() + ":" + deviceName + ":38B86E8C58EA5F1A", sipid);
            LinphoneManager.getInstance().newOutgoingCall(to, deviceName);
            this.notifyOutgoingResult(0, new DMException(0, "Success"));
        } else {
            this.notifyOutgoingResult(4, new DMException(4, "User not logged in"));
            Logger.debug("DMVPhoneManager", "User not login");
        }

    }

    /**
     * Sends an HTTP open-door request with the stored token and serial plus the fixed value 5.
     * DmOpenResultCallback receives the reply.
     */
    private void requestOpenDoor(String sn) {
        Logger.error("DMVPhoneManager", "Remote open door sn:" + sn + "  app:" + this.loginAccount + "   voip:" + this.voipAccount);
        String access_token = PrefUtils.getDefaultString("dm_access_token", getContext());
        HttpApi.openDoor(access_token, sn, 5, this.loginAccount, this.voipAccount, new DmOpenResultCallback(this));
    }

    /**
     * Sends only when a core exists, the network is reachable and the text is non-empty. The chat
     * room is kept in a field, and the listener is attached only after the send call.
     */
    private void sendChatMessage(String msg, String to) {
        try {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            boolean networkAvailable = lc != null && lc.isNetworkReachable();
            if (lc != null) {
                this.chatRoom = lc.getOrCreateChatRoom(to);
            }

            if (this.chatRoom != null && msg != null && msg.length() > 0 && networkAvailable) {
                LinphoneChatMessage message = this.chatRoom.createLinphoneChatMessage(msg);
                this.chatRoom.sendChatMessage(message);
                message.setListener(LinphoneManager.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The cast requires getContext to be an Application. init must therefore be given an
     * Application context, because initForProcess stores exactly the context it receives.
     */
    private void registerActivityCallbacks() {
        ((Application) this.getContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }

    private LinphoneCoreListenerBase ecCalibrationCoreListener = new EcCalibrationListener(this);
    LinphoneCoreListenerBase coreListener = new RegistrationStateListener(this);
    LinphoneCoreListenerBase mediaListener = new CallStateListener(this);

    DMEcCalibrationListener ecCalibrationListener;

    /**
     * In any process other than the main one it returns false and leaves the SDK uninitialised.
     * This lets every init variant return 0 early there.
     */
    private boolean initForProcess(Context context) {

        if (!this.isMainProcess(context)) {
            Log.e("DMVPhoneManager", "enter the service process!");
            return false;
        } else {
            this.appContext = context;
            GlobalValue.setInitialized(true, getContext());
            return true;
        }
    }

    /**
     * The main process is the one named exactly like the package, compared ignoring case. A
     * process with a ":suffix" name does not match.
     */
    private boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String process = this.getProcessName(context, pid);
        Log.d("DMVPhoneManager", "process app name : " + process);
        return process != null && process.equalsIgnoreCase(context.getPackageName());
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public boolean isAutoAnswer() {
        return this.autoAnswer;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public String getCurrentSipId() {
        return this.resolveCurrentSipId();
    }

    /**
     * Picks the peer id in priority order: the account from a type 13 message, then the current
     * call's remote user name (or its domain when there is no user name), then the account in
     * CurrentCallData during a call. Otherwise it returns "".
     */
    String resolveCurrentSipId()   {
        String sipid = "";
        if (this.pendingDeviceInfo != null) {
            sipid = this.pendingDeviceInfo.account;
        }

        if (sipid == null || sipid.length() == 0) {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null && lc.getCurrentCall() != null) {
                LinphoneAddress address = lc.getCurrentCall().getRemoteAddress();
                lc.getCurrentCall().getRemoteContact();
                sipid = address.getUserName();
                if (sipid == null && address.getDomain() != null) {
                    sipid = address.getDomain();
                }
            } else {
                Logger.error("DMVPhoneManager", "get curtosipaccount by curcalldata :" + CurrentCallData.getVoipAccount());
                if (CurrentCallData.isCallInProgress() && CurrentCallData.getVoipAccount() != null) {
                    sipid = CurrentCallData.getVoipAccount();
                }
            }
        }

        return sipid;
    }

    public int getNetworkMode() {
        return this.networkMode;
    }

    /**
     * Prunes entries older than 19500 ms while searching for one whose serial matches the cached
     * serial. Keys ascend, so the newest match wins. With no match it builds a fresh entity from
     * the cached serial and the current device name.
     */
    VideoDeviceEntity getDeviceEntity() {
        Long curTime = System.currentTimeMillis();
        String dev_sn = getCachedSn();
        VideoDeviceEntity device = null;
        if (this.recentDevices.size() > 0) {
            Iterator<Map.Entry<Long, VideoDeviceEntity>> it = this.recentDevices.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<Long, VideoDeviceEntity> entry = it.next();
                Long key = entry.getKey();
                VideoDeviceEntity temp = entry.getValue();
                if (curTime - key > 19500L) {//超过最大时间，则丢弃
                    it.remove();
                } else {
                    if (temp.dev_sn != null && temp.dev_sn.equals(dev_sn)) {//设备sn与当前设备编号相同时使用此设备
                        device = temp;
                    }
                }
            }
        }

        if (device == null) {
            device = new VideoDeviceEntity();
            device.dev_sn = dev_sn;
            device.dev_name = this.getDeviceName(this.getContext());
        }

        return device;
    }

    String getCachedSn() {
        return PrefUtils.getDevSn(this.resolveCurrentSipId(), this.getContext());
    }

    /**
     * Returns -1 when the stored value is missing or not a number; setLocalPort stores only
     * non-negative values.
     */
    public int getLocalPort() {
        try {
            return Integer.parseInt(PrefUtils.getDefaultString("dm_pref_localport", this.getContext()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns 999 when a headset is already available. Otherwise it starts Bluetooth
     * initialisation and returns 0 before any headset appears.
     */
    public int ensureBluetooth() {
        if (!BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            BluetoothManager.getInstance().initBluetooth();
            return 0;
        } else {
            return 999;
        }
    }

    /**
     * Blocks the calling thread for up to 10 polls of 200 ms (about 2 s) waiting for a headset,
     * then routes audio only if one appeared.
     */
    public void routeToBluetooth() {
        long tempTime = 0L;
        while (!BluetoothManager.getInstance().isBluetoothHeadsetAvailable() && tempTime < 10) {
            ++tempTime;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }

        if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            BluetoothManager.getInstance().routeAudioToBluetooth();
        }

    }

    /**
     * Prefers the Linphone preference once linphonePrefs exists; before that it parses the stored
     * "dm_ec_delay". Any failure, such as an empty value, yields 0.
     */
    public int getEchoDelay() {
        try {
            return this.linphonePrefs != null ? this.linphonePrefs.getEchoCalibration() : Integer.parseInt(PrefUtils.getDefaultString("dm_ec_delay", this.getContext()));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 重新登录
     */
    public void reloginIfExpired() {
        // Relogs only when idle, logged in, and more than 1800000 ms (30 minutes) past
        // lastLoginTime. A login 31 minutes ago triggers one; one 29 minutes ago does not.
        if (!this.loginInProgress && GlobalValue.isLoggedIn(getContext())) {//未在登录中 且已经登录成功
            if (System.currentTimeMillis() - this.lastLoginTime > 1800000L) {//超时半小时 重新登录一次
                startAutoLogin();
            }
        }

    }

    /**
     * 使用sdk保存的凭证启动自动登录
     */
    public void startAutoLogin() {
        // With auto login off it starts the background variant of the worker thread instead.
        // Otherwise it stamps the time, starts the background service, and runs startSession with
        // no callback.
        if (!this.autoLogin) {
            this.startBackgroundLogin();
            Logger.debug("auto login is disable");
        } else {
            this.lastLoginTime = System.currentTimeMillis();
            DMVPhoneModel.startDMService(this.getContext());//先启动后台服务
            this.startSession(this.getContext(), null);
        }
    }

    /**
     * Accepts ids 0 to 10 and stores them as text; initVideoPrefs applies the stored id to the
     * core.
     */
    int setCameraId(int cameraId, Context context) {
        if (cameraId >= 0 && cameraId <= 10) {
            PrefUtils.putDefaultValue("dm_set_cameraid", String.valueOf(cameraId), context);
            return 0;
        } else {
            return DMErrorReturn.ERROR_WRONG_PARA_CAMERAID;
        }
    }

    /**
     * Push token and brands kept for a later upload when uploadPushToken cannot or need not upload
     * at once.
     */
    String pendingToken;
    String pendingBrands;

    /**
     * Rejects devices whose CPU ABI is unsupported. In a non-main process it returns 0 without
     * initialising anything. Otherwise it takes the app label, sets surfaces on and auto-accept
     * off, and runs init.
     */
    int initSdk(Context context) {
        if (!SystemUtils.getSupportedAbis().contains(Build.CPU_ABI)) {
            return DMErrorReturn.ERROR_CPUABI_NOT_SUPPORT;
        }
        if (!this.initForProcess(context)) {
            Log.e("DMVPhoneManager", "enter the service process!");
            return 0;
        } else {
            appName = this.getAppLabel(context, context.getPackageName());
            PrefUtils.putDefaultValue("dm_hasSurface", true, context);
            PrefUtils.putDefaultValue("dm_autoAccept", false, context);
            this.init(context);
            return 0;
        }
    }

    /**
     * Same as initSdk, except the caller's string becomes appName.
     */
    int initWithAbi(Context context, String abiName) {
        if (!SystemUtils.getSupportedAbis().contains(Build.CPU_ABI)) {
            return DMErrorReturn.ERROR_CPUABI_NOT_SUPPORT;
        } else if (!this.initForProcess(context)) {
            Log.e("DMVPhoneManager", "enter the service process!");
            return 0;
        } else {
            appName = abiName;
            PrefUtils.putDefaultValue("dm_hasSurface", true, context);
            PrefUtils.putDefaultValue("dm_autoAccept", false, context);
            this.init(context);
            return 0;
        }
    }

    /**
     * Same path as initSdk, with the caller choosing appName and the surface and auto-accept
     * preferences.
     */
    int initWithOptions(Context context, String appName, boolean hasSurface, boolean autoaccept) {
        if (!SystemUtils.getSupportedAbis().contains(Build.CPU_ABI)) {
            return DMErrorReturn.ERROR_CPUABI_NOT_SUPPORT;
        } else if (!this.initForProcess(context)) {
            Log.e("DMVPhoneManager", "enter the service process!");
            return 0;
        } else {
            VoipSessionManager.appName = appName;
            PrefUtils.putDefaultValue("dm_hasSurface", hasSurface, context);
            PrefUtils.putDefaultValue("dm_autoAccept", autoaccept, context);
            this.init(context);
            return 0;
        }
    }

    int initWithVideoSize(Context context, String appName, boolean hasSurface, boolean autoaccept, int videoSize) {
        Log.e("devtest", "android.os.Build.CPU_ABI：" + Build.CPU_ABI);
        if (!SystemUtils.getSupportedAbis().contains(Build.CPU_ABI)) {
            return DMErrorReturn.ERROR_CPUABI_NOT_SUPPORT;
        } else if (!this.initForProcess(context)) {
            Log.e("DMVPhoneManager", "enter the service process!");
            return 0;
        } else {
            VoipSessionManager.appName = appName;
            PrefUtils.putDefaultValue("dm_hasSurface", hasSurface, context);
            PrefUtils.putDefaultValue("dm_autoAccept", autoaccept, context);
            // One value sets both width and height, so the requested size is square.
            this.videoHeight = videoWidth = videoSize;
            this.init(context);
            return 0;
        }
    }

    private AndroidVideoWindowImpl wrapper;

    /**
     * Allowed while ready or merely not logged in. The remote view is raised above the local one
     * as a media overlay, and the wrapper built here is what resumeVideo and pauseVideo attach and
     * detach.
     */
    int setSurfaceViews(SurfaceView localSurface, SurfaceView remoteSurface) {
        int modulCheck = GlobalValue.checkSdkReady(getContext());
        if (modulCheck == 0 || modulCheck == DMErrorReturn.ERROR_NOT_LOGGED_ON) {
            this.localSurfaceView = localSurface;
            this.remoteSurfaceView = remoteSurface;
            localSurface.setZOrderOnTop(false);
            this.remoteSurfaceView.setZOrderOnTop(true);
            this.remoteSurfaceView.setZOrderMediaOverlay(true);
            this.wrapper = new AndroidVideoWindowImpl(this.localSurfaceView, this.remoteSurfaceView, new VideoWindowCallback(this));
            return 0;
        } else {
            return modulCheck;
        }
    }

    /**
     * Returns 0 once the server lookup has been started; whether the call was placed is reported
     * only through outgoingCallback.
     */
    int callSip(String sipAccount, int video) {
        int tag = GlobalValue.checkSdkReady(getContext());
        if (tag == 0 || tag == DMErrorReturn.ERROR_NOT_LOGGED_ON) {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc == null) {
                return DMErrorReturn.ERROR_SERVICE_NOT_READY;
            } else {
                this.placeCall(sipAccount, video, null);
                return 0;
            }
        } else {
            return tag;
        }
    }

    int callWithContext(String sipAccount, int video, Context context, String displayName) {
        int tag = GlobalValue.checkSdkReady(getContext());
        if (tag == 0 || tag == DMErrorReturn.ERROR_NOT_LOGGED_ON) {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc == null) {
                return DMErrorReturn.ERROR_SERVICE_NOT_READY;
            } else {
                this.placeCall(sipAccount, video, displayName);
                return 0;
            }
        } else {
            return tag;
        }
    }

    /**
     * The callback is stored only when the lookup starts. The server reply arrives later through
     * CallResultCallback, after this assignment.
     */
    int callWithCallback(String sipAccount, int video, Context context, String displayName, DMCallback callback) {
        int result = this.callWithContext(sipAccount, video, context, displayName);
        if (result == 0) {
            this.outgoingCallback = callback;
        }

        return result;
    }

    /**
     * Unlike callWithCallback, the callback is stored before the readiness checks and stays set
     * even when they fail.
     */
    int callWithListener(String sipAccount, int video, DMCallback listener) {
        this.outgoingCallback = listener;
        return this.callSip(sipAccount, video);
    }

    /**
     * Accepts only "VP8", "H264" or ""; per applyVideoCodecs, the empty value means every codec
     * stays enabled.
     */
    int setVideoCodec(String videoCodec, Context context) {
        if (!"VP8".equals(videoCodec) && !"H264".equals(videoCodec) && !"".equals(videoCodec)) {
            return DMErrorReturn.ERROR_WRONG_PARA_CODECMIME;
        } else {
            PrefUtils.putDefaultValue("dm_videocodec", videoCodec, context);
            return 0;
        }
    }

    /**
     * Needs the readiness check to return exactly 0, so not being logged in is an error here. It
     * dials the fixed server address directly, with no HTTP lookup and no in-progress flag.
     */
    int callDeviceSip(String sipAccount, String displayName) {
        int result = GlobalValue.checkSdkReady(getContext());
        if (result != 0) {
            return result;
        } else {
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc == null) {
                return DMErrorReturn.ERROR_SERVICE_NOT_READY;
            } else {
                this.sendText("ControlDevice:4:" + this.getVoipAccount() + ":" + displayName + ":38B86E8C58EA5F1A", sipAccount);
                String to = "sip:" + sipAccount + "@" + ConfigManager.getInstance().getVideoServerIp() + ":" + ConfigManager.getInstance().getVideoServerPort();
                LinphoneManager.getInstance().newOutgoingCall(to, displayName);
                return 0;
            }
        }
    }

    /**
     * Clears the stored token and nulls the app id and secret. loginWithStoredCredentials then
     * cannot match the stored values and performs a fresh HTTP login.
     */
    int loginWithAccount(String mobile, String password, int loginType, Context context, DMCallback callback) {
        if (!GlobalValue.isInitialized(getContext())) {
            Logger.error("DMVPhoneManager", "Please init sdk first!");
            return DMErrorReturn.ERROR_UNINITIALIZED;
        } else if (mobile != null && password != null && callback != null) {
            this.loginMode = 2;
            PrefUtils.putDefaultValue("dm_access_token", "", this.getContext());
            this.appId = null;
            this.appSecret = null;
            this.loginAccount = mobile;
            this.loginPassword = password;
            this.loginType = loginType;
            this.pendingCallback = callback;
            this.loginWithStoredCredentials();
            return 0;
        } else {
            return DMErrorReturn.ERROR_PARA_NULL;
        }
    }

    /**
     * Persists the SIP credentials and starts the worker directly, without an HTTP step; null
     * arguments are stored as given.
     */
    int loginVoip(String voipAccount, String voipPassword, Context context, DMCallback callback) {
        if (!GlobalValue.isInitialized(getContext())) {
            Logger.error("DMVPhoneManager", "Please init sdk first!");
            return DMErrorReturn.ERROR_UNINITIALIZED;
        } else {
            this.pendingCallback = callback;
            this.voipAccount = voipAccount;
            this.voipPassword = voipPassword;
            PrefUtils.putDefaultValue("voip_account", voipAccount, this.getContext());
            PrefUtils.putDefaultValue("voip_pwd", this.voipPassword, this.getContext());
            this.startWorker();
            return 0;
        }
    }

    /**
     * The device serial acts as the login account with an empty password. When token and
     * credentials from an earlier login match, no HTTP request is made.
     */
    int loginWithAppId(String deviceSn, String appId, String secret, int loginType, Context context, DMCallback callback) {
        if (!GlobalValue.isInitialized(getContext())) {
            Logger.error("DMVPhoneManager", "Please init sdk first!");
            return DMErrorReturn.ERROR_UNINITIALIZED;
        } else if (deviceSn != null && appId != null && secret != null && callback != null) {
            this.loginMode = 3;
            this.loginAccount = deviceSn;
            this.appId = appId;
            this.appSecret = secret;
            this.loginType = loginType;
            this.pendingCallback = callback;
            this.loginPassword = "";
            this.loginWithStoredCredentials();
            return 0;
        } else {
            return DMErrorReturn.ERROR_PARA_NULL;
        }
    }

    int setCallReminder(boolean ringEnabled, Context context) {
        PrefUtils.putDefaultValue("dm_call_reminder", ringEnabled, context);
        return 0;
    }

    public Handler getMessageHandler() {
        return this.messageHandler;
    }

    /**
     * Exact-key lookup with no pruning, so an expired entry can still be returned until the next
     * cleanup.
     */
    public VideoDeviceEntity getDeviceById(long id) {
        return this.recentDevices.size() > 0 && this.recentDevices.containsKey(id) ? this.recentDevices.get(id) : null;
    }

    /**
     * Needs external storage to be mounted even when the path is the cache directory. With no file
     * name it uses "capture" plus a yyyy-MM-dd-HHmmss timestamp and ".jpg". It snapshots the first
     * call, waits 500 ms, and returns the path if the file exists or "" otherwise, including when
     * there is no call.
     */
    String takeSnapshot(Context context, String path, String fileName) {
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                if (path == null || "".equals(path)) {
                    path = String.valueOf(context.getCacheDir());
                }

                if (fileName == null || "".equals(fileName)) {
                    fileName = "capture" + (new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.getDefault())).format(new Date()) + ".jpg";
                }

                File file = new File(path);
                // mkdir creates only the last directory level, so a path whose parent is missing
                // leaves nothing to write into.
                if (!file.isFile()) {
                    file.mkdir();
                }

                LinphoneManager.getLc().getCalls()[0].takeSnapshot(path + File.separator + fileName);
                Thread.sleep(500L);
                File tempFile = new File(path + File.separator + fileName);
                if (tempFile.exists()) {
                    Logger.info("DMVPhoneManager", "takeSnapshot SUCCESS");
                    return tempFile.toString();
                }

                Logger.info("DMVPhoneManager", "takeSnapshot failure");
            }
        } catch (InterruptedException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Persists first so initVideoPrefs can reapply the gain after a restart, then applies it live
     * when a core exists.
     */
    public void setPlaybackGain(float value) {
        PrefUtils.putDefaultValue("dm_ply_gain", value, getContext());
        applyPlaybackGain(LinphoneManager.getLcIfManagerNotDestroyedOrNull(), value);
    }

    void zoomVideo(float scale, float cx, float cy) {
        if (LinphoneManager.getLc().getCurrentCall() != null) {
            LinphoneManager.getLc().getCurrentCall().zoomVideo(scale, cx, cy);
        } else {
            Logger.debug("ZoomVideo erro ,Not on the phone");
        }

    }

    /**
     * The field becomes true only for 1, while the constructor later treats only "0" as off. A
     * saved 2 disables auto login now but enables it after a restart.
     */
    public void saveAutoLogin(int isAuto) {
        Logger.debug("save aoto login:" + isAuto);
        PrefUtils.putDefaultValue("dm_auto_login", String.valueOf(isAuto), this.getContext());
        this.autoLogin = isAuto == 1;
    }

    /**
     * The listener is stored before calibration starts so EcCalibrationListener can report to it;
     * start errors are only logged.
     */
    public void startEcCalibration(DMEcCalibrationListener listener) {
        try {
            this.ecCalibrationListener = listener;
            LinphoneManager.getInstance().startEcCalibration(this.ecCalibrationCoreListener);
        } catch (Exception e) {
            Log.e("devtest", "Unable to calibrate EC:" + e.getLocalizedMessage());
        }
    }

    /**
     * Resolves the account through the same server lookup as a call, mapping video 32 to 2.
     * AddAccountCallback receives the context and account.
     */
    void addToBlacklist(Context context, String sipAccount, int video) {
        if (video == 32) {
            video = 2;
        }

        String token = PrefUtils.getDefaultString("dm_access_token", this.getContext());
        HttpApi.fetchCallAccount(sipAccount, token, video, new AddAccountCallback(this, context, sipAccount));
    }

    /**
     * Does nothing but log when not logged in. Otherwise it resolves the target and
     * SendMessageCallback sends the text.
     */
    void sendTextMessage(Context context, String message, String sipAccount, int video) {
        if (GlobalValue.isLoggedIn(getContext())) {
            if (video == 32) {
                video = 2;
            }
            String token = PrefUtils.getDefaultString("dm_access_token", this.getContext());
            HttpApi.fetchCallAccount(sipAccount, token, video, new SendMessageCallback(this, message));
        } else {
            Logger.debug("DMVPhoneManager", "User not login");
        }
    }

    /**
     * Stored as text; initVideoPrefs turns echo cancellation off only when the value is exactly
     * "false".
     */
    void setEchoCancellation(Context context, boolean forceEnable) {
        PrefUtils.putDefaultValue("dm_echoCancellation", forceEnable ? "true" : "false", context);
    }

    void setPreviewSurface(SurfaceView preview) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.setPreviewWindow(preview);
        }
    }

    /**
     * Duplicates are ignored. addCallback also rejects null, while the other add methods accept a
     * single null entry.
     */
    void addCallStateListener(DMCallStateListener listener) {
        if (!this.callStateListeners.contains(listener)) {
            this.callStateListeners.add(listener);
        }

    }

    void addCallback(DMCallback listener) {
        if (!this.callbacks.contains(listener) && listener != null) {
            this.callbacks.add(listener);
        }
    }

    void addHandleListener(DMHandleListener listener) {
        if (!this.handleListeners.contains(listener)) {
            this.handleListeners.add(listener);
        }
    }

    void addMsgListener(DMMsgListener listener) {
        if (!this.msgListeners.contains(listener)) {
            this.msgListeners.add(listener);
        }
    }

    protected void setIncomingActivity(Class<? extends Activity> activity) {
        this.incomingActivityClass = activity;
    }

    public void setSipServer(String server) {
        try {
            Logger.debug("saveSipServer :" + server);
            if (server != null && server.length() > 0) {
                if (server.startsWith("http://")) {
                    server = server.replace("http://", "");
                }

                if (server.startsWith("https://")) {
                    server = server.replace("https://", "");
                }

                if (server.contains(":")) {
                    String[] temp = server.split(":");
                    if (temp != null && temp.length == 2) {
                        ChangeServerUtil.getInstance().setVideoServer(new ServerContainer(temp[0], temp[1], ""));
                        DMVPhoneModel.initConfig(this.getContext());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses ControlDevice text from peers and dispatches on its numeric type. Anything else goes
     * to messageReceived on each listener.
     */
    void handleMessage(String msg, String voipAccount, Context context) {
        Logger.debug("DMVPhoneManager", "getMsg:" + msg);
        int r = 0;
        // Trailing text after the marker is cut off. "ControlDevice:1:5:<marker>xyz" becomes
        // "ControlDevice:1:5:<marker>", so the end check below passes.
        if (msg != null && msg.length() > 0 && msg.contains("38B86E8C58EA5F1A")) {
            String[] temp = msg.split("38B86E8C58EA5F1A");
            if (temp != null && temp.length > 1) {
                msg = temp[0] + "38B86E8C58EA5F1A";
                Logger.debug("DMVPhoneManager", "getMsg2:" + msg);
            }
        }

        String str;
        String remote_username;
        // A message counts as control only if it starts with "ControlDevice" and ends with the
        // marker. Fields are separated by ':', and a non-numeric type drops the message.
        if (msg.startsWith("ControlDevice") && msg.endsWith("38B86E8C58EA5F1A")) {
            String[] parts = msg.split(":");
            Logger.debug("DMVPhoneManager", "ControlDevice");
            if (parts[0].equals("ControlDevice") && parts.length >= 3) {
                int msgType;

                try {
                    msgType = Integer.parseInt(parts[1]);
                } catch (Exception e) {
                    return;
                }

                if (msgType != 1) {
                    // Type 7 is the peer's acknowledgement, and needs exactly four fields. It
                    // completes both the door-open and the forward callbacks with success.
                    if (msgType == 7) {
                        if (parts.length == 4 && parts[3].equals("38B86E8C58EA5F1A")) {
                            this.notifyPendingResult(0, new DMException(0, "Success"));
                            this.notifyForwardResult(0, new DMException(0, "Success"));
                        }

                        return;
                    }

                    // Type 9 carries a status in field 2. 1 is only logged. 2 ends the call
                    // attempt as OtherInCalling when no local call exists. 3 re-queues message 33
                    // for 1 s later. 0 notifies listeners. Unparsable text keeps r at 0, so it is
                    // treated as 0.
                    if (msgType == 9) {
                        try {
                            r = Integer.parseInt(parts[2]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (r == 1) {
                            str = "Device will calling forward";
                            Logger.error("DMVPhoneManager", str);
                            return;
                        }

                        if (r == 2) {
                            List<LinphoneCall> calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
                            if (calls == null || calls.size() <= 0) {
                                Logger.error("DMVPhoneManager", "Device is in calling");
                                if (this.messageHandler.hasMessages(32)) {
                                    this.messageHandler.removeMessages(32);
                                }

                                if (this.messageHandler.hasMessages(33)) {
                                    this.messageHandler.removeMessages(33);
                                }

                                // Order matters here: listeners see the busy reason first, then a
                                // normal end, then the release.
                                CallFacade.notifyCallState(LinphoneCall.State.CallEnd, "OtherInCalling");
                                CallFacade.notifyCallState(LinphoneCall.State.CallEnd, "Call End!");
                                CallFacade.notifyCallState(LinphoneCall.State.CallReleased, "Call release!");
                                return;
                            }

                            str = "Device is in calling, but now has call";
                            Logger.error("DMVPhoneManager", str);
                            return;
                        }

                        if (r == 3) {
                            Logger.error("DMVPhoneManager", "Device is call end and ready to call");
                            if (this.messageHandler.hasMessages(32)) {
                                this.messageHandler.removeMessages(32);
                            }

                            if (this.messageHandler.hasMessages(33)) {
                                this.messageHandler.removeMessages(33);
                            }

                            this.messageHandler.sendEmptyMessageDelayed(33, 1000);
                            return;
                        }

                        if (r != 0) {
                            return;
                        }

                        if (this.msgListeners != null && this.msgListeners.size() > 0) {
                            for (DMMsgListener listener : this.msgListeners) {
                                listener.controlMsgReceived(9, voipAccount);
                            }
                        }

                        str = "Receive callforward message";
                    } else if (msgType != 11) {
                        // Type 13 needs at least six fields and stores the device's account,
                        // password and server. resolveCurrentSipId and getDeviceName prefer these
                        // until message 38 fires 60 s later.
                        if (msgType == 13) {
                            if (parts.length >= 6) {
                                remote_username = parts[2];
                                String pwd = parts[3];
                                String sipAddress = parts[4];
                                if (this.pendingDeviceInfo == null) {
                                    this.pendingDeviceInfo = new AccountInfo(this);
                                }

                                this.pendingDeviceInfo.account = remote_username;
                                this.pendingDeviceInfo.password = pwd;
                                this.pendingDeviceInfo.server = sipAddress;
                                this.messageHandler.sendEmptyMessageDelayed(38, 60000L);
                            }

                            return;
                        }

                        if (msgType != 3) {
                            if (msgType != 4) {
                                // Type 5 means the peer refused; it needs exactly four fields, and
                                // the local call is hung up before listeners are told.
                                if (msgType != 5 || parts.length != 4 || !parts[parts.length - 1].equals("38B86E8C58EA5F1A")) {
                                    return;
                                }

                                this.hangUp();
                                if (this.msgListeners != null && this.msgListeners.size() > 0) {
                                    for (DMMsgListener listener : this.msgListeners) {
                                        listener.controlMsgReceived(5, "Refuse Call!");
                                    }
                                }

                                str = "Refuse Call";
                            } else {
                                // Type 4 needs at least five fields. The display name is
                                // everything between the prefix and ":<marker>", so it may contain
                                // colons.
                                if (parts.length < 5 || !parts[parts.length - 1].equals("38B86E8C58EA5F1A")) {
                                    return;
                                }

                                remote_username = parts[2];
                                // The prefix "ControlDevice:4:" plus user plus ":" is 17 + user
                                // length, and ":" plus the 16-character marker is 17. For
                                // "ControlDevice:4:1001:Door:<marker>", the substring starts at 21
                                // and yields "Door".
                                String number = msg.substring(remote_username.length() + 17, msg.length() - 17);
                                if (!"".equals(number) && !"null".equals(number)) {
                                    // A user of the form "addr|local" switches to direct mode with
                                    // peerIp "addr"; any other suffix returns to server mode. The
                                    // display name is saved under the part before "|", and an
                                    // empty or "null" name is not saved.
                                    if (remote_username != null && remote_username.split("\\|").length >= 2) {
                                        str = remote_username.split("\\|")[1];
                                        remote_username = remote_username.split("\\|")[0];
                                        if (str != null && str.equals("local")) {
                                            this.networkMode = 2;
                                            this.peerIp = remote_username;
                                        } else {
                                            this.networkMode = 1;
                                            this.peerIp = null;
                                        }

                                        PrefUtils.saveDisplayName(remote_username, number, context);
                                    } else if (remote_username != null) {
                                        PrefUtils.saveDisplayName(remote_username, number, context);
                                    }
                                }

                                str = "sipId=" + remote_username + ",displayName=" + number;
                            }
                        } else {
                            // Type 3, cancel alarm, needs exactly three fields.
                            if (parts.length != 3 || !parts[2].equals("38B86E8C58EA5F1A")) {
                                return;
                            }

                            if (this.msgListeners != null && this.msgListeners.size() > 0) {
                                for (DMMsgListener listener : this.msgListeners) {
                                    listener.controlMsgReceived(3, "Cancel Alarm!");
                                }
                            }

                            str = "Cancel Alarm";
                        }
                    } else {
                        // Type 11 needs exactly four fields and a non-negative number in field 2.
                        // Listeners then receive 12 when it is 0 and 11 otherwise; anything else
                        // notifies no one.
                        r = -1;
                        if (parts.length == 4 && parts[parts.length - 1].equals("38B86E8C58EA5F1A")) {
                            try {
                                r = Integer.parseInt(parts[2]);
                            } catch (Exception e) {
                                Logger.debug("DMVPhoneManager", "parse videoSize error:" + parts[2]);
                                r = -1;
                            }
                        }

                        if (r > -1 && this.msgListeners != null && this.msgListeners.size() > 0) {
                            for (DMMsgListener listener : this.msgListeners) {
                                listener.controlMsgReceived(r == 0 ? 12 : 11, voipAccount);
                            }
                        }

                        str = "Receive AnswerCall message";
                    }
                } else {
                    // Type 1, open door, needs exactly four fields. The type 7 acknowledgement is
                    // sent only when at least one listener is registered.
                    if (parts.length != 4 || !parts[3].equals("38B86E8C58EA5F1A")) {
                        return;
                    }

                    if (this.msgListeners != null && this.msgListeners.size() > 0) {
                        for (DMMsgListener listener : this.msgListeners) {
                            listener.controlMsgReceived(1, "Open Door!");
                        }

                        this.sendControlMessage("ControlDevice:7:5:38B86E8C58EA5F1A");
                    }

                    str = "open door";
                }

                Logger.debug("DMVPhoneManager", str);
            }
        } else if (this.msgListeners != null && this.msgListeners.size() > 0) {
            for (DMMsgListener listener : this.msgListeners) {
                listener.messageReceived(msg);
            }
        }
    }

    /**
     * A missing SIP id falls back to resolveCurrentSipId; when that is also empty, only an error
     * is logged.
     */
    public void remoteOpenDoor(String token, String dev_sn, String dev_sip) {
        if (dev_sip == null || dev_sip.length() == 0) {
            dev_sip = this.resolveCurrentSipId();
        }

        if (dev_sip != null && dev_sip.length() > 0) {
            HttpApi.remoteControl(token, dev_sn, dev_sip, new EmptyApiCallback(this));
        } else {
            Logger.error("DMVPhoneManager", "device remote opendoor fail sipid is null");
        }

    }

    /**
     * Defers delivery to the UI thread through CallStateNotifyAction.
     */
    void notifyCallStateAsync(LinphoneCall.State state, String message) {
        Run.onUiAsync(new CallStateNotifyAction(this, state, message));
    }

    void setVideoWindow(AndroidVideoWindowImpl videoWindow) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            try {
                lc.setVideoWindow(videoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void setSpeaker(boolean enabled) {
        Log.e("devtest", "enableSpeaker " + enabled);
        LinphoneCore core = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (core != null) {
            core.enableSpeaker(enabled);
        }
    }

    /**
     * Rejects negative ports only; the stored value is read back by getLocalPort.
     */
    int setLocalPort(int port, Context context) {
        if (port < 0) {
            return DMErrorReturn.ERROR_WRONG_PARA_LOCALPORT;
        } else {
            PrefUtils.putDefaultValue("dm_pref_localport", String.valueOf(port), context);
            return 0;
        }
    }

    /**
     * Returns 1 outside the main process. The preference is always saved there, but it is applied
     * live only when idle, logged in, more than 10 s past the last login, and with a core.
     * Otherwise initVideoPrefs applies it on the next configuration.
     */
    int setVideoEnabled(Context context, boolean enabled) {
        if (!isMainProcess(context)) {
            return 1;
        } else {

            if (this.linphonePrefs == null) {
                this.linphonePrefs = LinphonePreferences.instance();
            }
            PrefUtils.putDefaultValue("dm_pref_enablevideo", enabled, context);
            if (!this.loginInProgress && GlobalValue.isLoggedIn(getContext()) && System.currentTimeMillis() - this.lastLoginTime > 10000) {
                Logger.error("DMVPhoneManager", "设置视频开关：" + enabled);
                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lc != null) {
                    this.linphonePrefs.setInitiateVideoCall(enabled);
                    this.linphonePrefs.enableVideo(enabled);
                }
            }
            return 0;
        }
    }

    /**
     * Only null is rejected. Per applyAudioCodecs, a name matching no codec's MIME disables every
     * audio codec.
     */
    int setAudioCodec(String audioCodec, Context context) {
        if (audioCodec == null) {
            return DMErrorReturn.ERROR_WRONG_PARA_CODECMIME;
        } else {
            PrefUtils.putDefaultValue("dm_audiocodec", audioCodec, context);
            return 0;
        }
    }

    /**
     * Forces direct mode and sends the type 4 text straight to the IP on port 5060. peerIp is left
     * unchanged, so later texts go to peerIp or, when that is empty, to the current call's domain.
     */
    int callIp(String targetIp, String nick) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            return DMErrorReturn.ERROR_SERVICE_NOT_READY;
        } else {
            this.networkMode = 2;
            this.sendChatMessage("ControlDevice:4:" + this.getVoipAccount() + ":" + nick + ":38B86E8C58EA5F1A", "sip:" + targetIp + ":5060");
            LinphoneManager.getInstance().newOutgoingCall(targetIp, nick);
            return 0;
        }
    }

    void muteMic(boolean on) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.muteMic(on);
        }
    }

    public void setMicGain(float value) {
        PrefUtils.putDefaultValue("dm_mic_gain", value, getContext());
        applyMicGain(LinphoneManager.getLcIfManagerNotDestroyedOrNull(), value);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * From API 23 the H264 library is copied into place first. It then loads configuration, turns
     * off Linphone log collection when logging is disabled, and starts the service. Network and
     * activity callbacks are registered on every call.
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT > 22) {
            copyOpenH264Lib();
        }
        ConfigManager.getInstance().init(context);
        if (!Logger.isEnabled() && LinphoneCoreFactory.instance() != null) {
            LinphoneCoreFactory.instance().enableLogCollection(false);
        }

        this.getContext();
        this.startLinphoneService(context);
        this.registerNetworkCallback();
        this.registerActivityCallbacks();
        NotificationHelper.getInstance().init(context);
    }

    void removeFromBlacklist(Context context, String account) {
        if (!TextUtils.isEmpty(this.getLoginAccount())) {
            PrefUtils.removeFromBlacklist(context, this.getLoginAccount(), account);
        }
    }

    void removeCallStateListener(DMCallStateListener listener) {
        this.callStateListeners.remove(listener);
    }

    void removeCallback(DMCallback listener) {
        this.callbacks.remove(listener);
    }

    void removeMsgListener(DMMsgListener listener) {
        this.msgListeners.remove(listener);
    }

    public void setRecordPath(String recordPath) {
        this.recordFilePath = recordPath;
    }

    /**
     * Accepts 0 to 60 and returns 804 otherwise; initVideoPrefs ignores a stored 0.
     */
    int setVideoFrameRate(int frameRate, Context context) {
        if (frameRate >= 0 && frameRate <= 60) {
            PrefUtils.putDefaultValue("dm_videoFrameRate", frameRate, context);
            return 0;
        } else {
            return 804;
        }
    }

    /**
     * Arms message 31 ten seconds ahead only when the open command went out. The callback
     * completes with success when the peer's type 7 acknowledgement arrives first.
     */
    int openDoorWithCallback(DMCallback callback) {
        int ret = this.openDoor();
        if (ret == 0) {
            this.openDoorCallback = callback;
            if (this.messageHandler.hasMessages(31)) {
                this.messageHandler.removeMessages(31);
            }

            this.messageHandler.sendEmptyMessageDelayed(31, 10000);
        }

        return ret;
    }

    /**
     * Accepts the named presets, "", "240_320", or any string containing "_", such as "640_480".
     * Case is ignored for the names.
     */
    int setVideoSize(String videoSize, Context context) {
        if (!"custom".equalsIgnoreCase(videoSize) && !"720p".equalsIgnoreCase(videoSize) && !"vga".equalsIgnoreCase(videoSize) && !"qvga".equalsIgnoreCase(videoSize) && !"qcif".equalsIgnoreCase(videoSize) && !"".equalsIgnoreCase(videoSize) && !"240_320".equalsIgnoreCase(videoSize) && !videoSize.contains("_")) {
            return DMErrorReturn.ERROR_WRONG_PARA_VIDEOSIZE;
        } else {
            PrefUtils.putDefaultValue("dm_videosize", videoSize, context);
            return 0;
        }
    }

    /**
     * Falls back to the Application when no context was stored and caches it; initForProcess
     * overrides it with the context given to init.
     */
    public Context getContext() {
        if (this.appContext == null) {
            this.appContext = AppUtils.getApplication();
        }

        return this.appContext;
    }

    public void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }

    public void setLastSip(String sip) {
        this.lastSipAddress = sip;
    }

    /**
     * In direct mode the remoteSip argument is ignored. The text goes to peerIp, or to the current
     * call's domain, on port 5060, and nothing is sent when neither is known.
     */
    public void sendText(String text, String remoteSip) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        Log.e("DMVPhoneManager", "netstat:" + this.networkMode + "   curPeerIP:" + this.peerIp);
        if (lc != null && this.networkMode == 2) {
            String ip = "";
            if (this.peerIp != null && this.peerIp.length() > 0) {
                ip = this.peerIp;
            } else if (lc.getCurrentCall() != null) {
                LinphoneAddress address = lc.getCurrentCall().getRemoteAddress();
                if (address != null) {
                    ip = address.getDomain();
                }
            }

            Log.e("DMVPhoneManager", "sendText ip:" + ip);
            if (ip != null && ip.length() > 0) {
                this.sendChatMessage(text, "sip:" + ip + ":5060");
            }
        } else {
            boolean networkAvailable = lc != null && lc.isNetworkReachable();
            String ip = ConfigManager.getInstance().getVideoServerIp();
            String port = ConfigManager.getInstance().getVideoServerPort();
            if (lc != null) {
                this.chatRoom = lc.getOrCreateChatRoom(remoteSip.contains("sip") ? remoteSip + ":" + port : "sip:" + remoteSip + "@" + ip + ":" + port);
            }

            if (this.chatRoom != null && text != null && text.length() > 0 && networkAvailable) {
                LinphoneChatMessage message = this.chatRoom.createLinphoneChatMessage(text);
                this.chatRoom.sendChatMessage(message);
                message.setListener(LinphoneManager.getInstance());
            }
        }

    }

    public void setDelayedOpen(boolean delayed) {
        this.useDelayedOpen = delayed;
    }

    /**
     * Periods under 30 s are rejected. A valid value is stored, but reloginIfExpired relogs only
     * when the last login is over 30 minutes old.
     */
    int setKeepAlive(int keepalivePeriod) {
        if (keepalivePeriod < 30) {
            return DMErrorReturn.ERROR_WRONG_PARA_SECOND;
        } else {
            ConfigManager.getInstance().setProperty("keepalive_period", String.valueOf(keepalivePeriod));
            this.reloginIfExpired();
            return 0;
        }
    }

    /**
     * Stores 0 to 360 inclusive, but initVideoPrefs applies only values below 360, so 360 is kept
     * without effect.
     */
    int setVideoRotation(int rotation, Context context) {
        if (rotation >= 0 && rotation <= 360) {
            PrefUtils.putDefaultValue("dm_set_videoRotation", String.valueOf(rotation), context);
            return 0;
        } else {
            return DMErrorReturn.ERROR_WRONG_PARA_ANGLE;
        }
    }

    /**
     * Lazily reloads the account from preferences when the field is null or empty.
     */
    public String getLoginAccount() {
        if (this.loginAccount == null || "".equals(this.loginAccount)) {
            this.loginAccount = PrefUtils.getDefaultString("dm_loginaccount", this.getContext());
        }

        return this.loginAccount;
    }

    public void initAccountStore(Context context) {
        ConfigManager.getInstance().init(context);
    }

    /**
     * The screen is turned on for every push; recent calls are fetched only when the payload
     * carries the push-type key.
     */
    public void handlePush(String content) {
        (new ScreenWakeLock(this.getContext())).turnScreenOn();
        if (content != null && content.contains("dmvphone_push_type")) {
            String access_token = PrefUtils.getDefaultString("dm_access_token", this.getContext());
            PushNotifier.fetchRecentCallNotification(access_token);
        }

    }

    /**
     * An unchanged token is deferred rather than uploaded, except in mode 3. An upload goes out as
     * message 26 carrying account, brands and token. It needs a known login account, plus a stored
     * token in mode 3; otherwise the pair is kept for loginWithStoredCredentials.
     */
    public void uploadPushToken(String brands, String token) {
        String pusgToken = PrefUtils.getDefaultString("dm_push_token", this.getContext());
        if (pusgToken != null && pusgToken.equals(token) && this.loginMode != 3) {
            Logger.info("DMVPhoneManager", "Do not upload token, because token is not changed");
            this.pendingToken = token;
            this.pendingBrands = brands;
        } else {
            String access_token = PrefUtils.getDefaultString("dm_access_token", AppUtils.getApplication());
            if (this.getLoginAccount() != null && !"".equals(this.getLoginAccount()) && (this.loginMode != 3 || access_token != null && access_token.length() > 0)) {
                Bundle data = new Bundle();
                data.putString("loginAccount", this.getLoginAccount());
                data.putString("brands", brands);
                data.putString("token", token);
                Message msg = new Message();
                msg.obj = data;
                msg.what = 26;
                this.messageHandler.sendMessage(msg);
            } else {
                this.pendingToken = token;
                this.pendingBrands = brands;
            }
        }

    }

    public void setAutoAnswer(boolean autoAnswer) {
        this.autoAnswer = autoAnswer;
    }

    /**
     * Lazily reloads the SIP account from preferences when the field is null or empty.
     */
    public String getVoipAccount() {
        if (this.voipAccount == null || "".equals(this.voipAccount)) {
            this.voipAccount = PrefUtils.getDefaultString("voip_account", this.getContext());
        }

        return this.voipAccount;
    }

    List<String> getBlacklist(Context context) {
        return PrefUtils.getNonEmptyBlacklist(context, this.getLoginAccount());
    }

    void dispatchDtmf(int dtmf) {
        if (this.msgListeners != null && this.msgListeners.size() > 0) {

            for (DMMsgListener listener : msgListeners) {
                listener.dtmfMsgReceived(dtmf);
            }
        }
    }

    /**
     * Sends to the current call's remote user through sendText. When the remote address has no
     * user name, it chats directly to its domain on port 5060. Without a current call nothing is
     * sent.
     */
    void sendControlMessage(String message) {
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
            if (call != null && call.getRemoteAddress() != null) {
                String sipAccount = call.getRemoteAddress().getUserName();
                String ip = call.getRemoteAddress().getDomain();
                if (sipAccount != null) {
                    this.sendText(message, sipAccount);
                } else if (ip != null && ip.length() > 0) {
                    this.sendChatMessage(message, "sip:" + ip + ":5060");
                }
            }
        }
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getVoipPassword() {
        if (this.voipPassword == null || "".equals(this.voipPassword)) {
            this.voipPassword = PrefUtils.getDefaultString("voip_pwd", this.getContext());
        }

        return this.voipPassword;
    }

    /**
     * From API 26 the service must be started as a foreground service; nothing happens while it is
     * already ready.
     */
    void startLinphoneService(Context context) {
        if (!LinphoneService.isReady()) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(new Intent(context, LinphoneService.class));
            } else {
                context.startService(new Intent(context, LinphoneService.class));
            }
        }
    }

    /**
     * Posts the status to handle listeners on the UI thread through HandleStateNotifyAction.
     */
    void notifyStatus(int status) {
        Run.onUiAsync(new HandleStateNotifyAction(this, status));
    }

    /**
     * Applies the stored video and audio settings once per login; logout clears videoConfigured.
     * The echo delay is applied only when positive. The camera and rotation are applied only when
     * stored. The video size falls back to the "default" preset, and the fps only when positive.
     */
    void initVideoPrefs() {
        if (!this.videoConfigured) {
            this.videoConfigured = true;
            Logger.debug("DMVPhoneManager", "初始化视频参数");
            if (this.linphonePrefs == null) {
                this.linphonePrefs = LinphonePreferences.instance();
            }
            this.linphonePrefs.setAutomaticallyAcceptVideoRequests(true);
            boolean enableVideo = PrefUtils.getDefaultBoolean("dm_pref_enablevideo", true, this.appContext);
            Logger.debug("DMVPhoneManager", "初始化视频参数:enableVideo=" + enableVideo);
            this.linphonePrefs.setInitiateVideoCall(enableVideo);
            this.linphonePrefs.enableVideo(enableVideo);
            this.linphonePrefs.setDebugEnabled(Logger.isEnabled());
            this.linphonePrefs.disableProvisioningLoginView();
            String ecdelay = PrefUtils.getDefaultString("dm_ec_delay", this.getContext());
            if (ecdelay != null && ecdelay.length() > 0) {
                try {
                    int def = Integer.parseInt(ecdelay);
                    if (def > 0) {
                        this.linphonePrefs.setEchoCalibration(def);
                    }
                    Logger.debug("设置的ecdelay：" + def);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null) {
                // Everything from here on needs a live core; without one, videoConfigured is still
                // set, so these settings wait until after logout.
                if (!lc.isKeepAliveEnabled()) {
                    lc.enableKeepAlive(true);
                }
                String echoCancellation = PrefUtils.getDefaultString("dm_echoCancellation", this.getContext());
                lc.enableEchoCancellation(!"false".equals(echoCancellation));
                Logger.debug("读取回音消除功能是否开启：" + lc.isEchoCancellationEnabled());
                String cameraId = PrefUtils.getDefaultString("dm_set_cameraid", this.getContext());
                if (!"".equals(cameraId)) {
                    lc.setVideoDevice(Integer.valueOf(cameraId));
                }
                String setVideoRotation = PrefUtils.getDefaultString("dm_set_videoRotation", this.getContext());
                if (!"".equals(setVideoRotation)) {
                    int rotation = Integer.valueOf(setVideoRotation);
                    if (rotation >= 0 && rotation < 360) {
                        lc.setDeviceRotation(rotation);
                    }
                }
                String videosize = PrefUtils.getDefaultString("dm_videosize", this.getContext());
                if (!"".equals(videosize)) {
                    this.linphonePrefs.setPreferredVideoSize(videosize);
                } else {
                    this.linphonePrefs.setVideoPreset("default");
                }

                int fps = PrefUtils.getDefaultInt("dm_videoFrameRate", this.getContext());
                Logger.debug("DMVPhoneManager", "videofps:" + fps);
                if (fps > 0) {
                    this.linphonePrefs.setPreferredVideoFps(fps);
                }
                String vdeoCode = PrefUtils.getDefaultString("dm_videocodec", this.getContext());
                this.applyVideoCodecs(lc, vdeoCode);
                String acode = PrefUtils.getDefaultString("dm_audiocodec", this.getContext());
                this.applyAudioCodecs(lc, acode);
                Logger.debug("设置OpenH264");
                // After forcing the OpenH264 mode, the encoder filter is checked, and the library
                // is copied when it is not enabled.
                H264Helper.setH264Mode(H264Helper.MODE_OPENH264, lc);

                boolean enablesuc = lc.getMSFactory().filterFromNameEnabled("MSOpenH264Enc");
                if (!enablesuc) {
                    Logger.debug("设置失败，需要拷贝openH264库");
                    copyOpenH264Lib();
                }
                float playbackGain = PrefUtils.getDefaultFloat("dm_ply_gain", this.getContext());
                this.applyPlaybackGain(lc, playbackGain);
                float micGain = PrefUtils.getDefaultFloat("dm_mic_gain", this.getContext());
                this.applyMicGain(lc, micGain);
                lc.getVersion();
            }

        }
    }

    /**
     * Persists the value so initVideoPrefs can apply it after a restart, and applies it live once
     * linphonePrefs exists.
     */
    public void setEchoDelay(int msec) {
        PrefUtils.putDefaultValue("dm_ec_delay", String.valueOf(msec), this.getContext());
        if (this.linphonePrefs != null) {
            this.linphonePrefs.setEchoCalibration(msec);
        }

    }

    /**
     * Re-runs init only when the service is not ready, using the application when no context is
     * given.
     */
    public void reinitIfNeeded(Context context) {
        if (!LinphoneService.isReady()) {
            Log.e("DMVPhoneManager", "Re-init DMVPhoneSDK " + context);
            getInstance().init(context == null ? AppUtils.getApplication() : context);
        }

    }

    /**
     * Prefers the server field of a type 13 message, then the display name saved by type 4 for the
     * current SIP id.
     */
    String getDeviceName(Context context) {
        String name = "";
        if (this.pendingDeviceInfo != null) {
            name = this.pendingDeviceInfo.server;
        }

        if (name == null || name.length() == 0) {
            name = PrefUtils.getDisplayName(this.resolveCurrentSipId(), context);
        }

        return name;
    }

    /**
     * Copies the bundled library when no ABI is recorded, the target file is missing, or the
     * recorded ABI differs from the current one. The current ABI is recorded afterwards even when
     * the source file is absent. appContext must already be set.
     */
    void copyOpenH264Lib() {
        try {
            Log.e("devtest", "openH264地址：" + this.appContext.getApplicationInfo().nativeLibraryDir);
            OpenH264DownloadHelper downhelper = new OpenH264DownloadHelper(this.appContext);
            Log.e("devtest", "检测OpenH264:" + downhelper.getFullPathLib());
            File libPath = new File(downhelper.getFullPathLib());
            String cpuApi = PrefUtils.getDefaultString("dm_cpu_api", this.appContext);
            if (cpuApi == null || !libPath.exists() || !cpuApi.equals(Build.CPU_ABI)) {//cpu从无到有或，从其他类型换成了Build.CPU_ABI类型
                Log.e("devtest", "进行拷贝openH264库");
                if (libPath.exists()) {
                    Log.e("devtest", "目录存在,强制删除");
                    libPath.delete();
                }

                File sofile = new File(this.appContext.getApplicationInfo().nativeLibraryDir + "/libmsopenh264.so");
                if (sofile.exists()) {
                    FileUtils.copyFile(this.appContext.getApplicationInfo().nativeLibraryDir + "/libmsopenh264.so", downhelper.getFullPathLib());
                } else {
                    Log.e("devtest", "libmsopenh264.so 不存在");
                }

                PrefUtils.putDefaultValue("dm_cpu_api", Build.CPU_ABI, this.appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as startWorker without its auto-login check, and passing true to ServiceReadyThread.
     */
    public void startBackgroundLogin() {
        this.startLinphoneService(this.getContext());
        synchronized (this) {
            this.workerThread = new ServiceReadyThread(this, true);
            this.workerThread.start();
        }
    }

    /**
     * Reports the end only while the call is still ringing. It sends a type 5 refuse text to the
     * caller's user name and turns off call forwarding. A failure in these steps is logged and the
     * hang-up still runs.
     */
    int refuseCall() {
        if (!GlobalValue.isInitialized(getContext())) {
            Logger.error("DMVPhoneManager", "Please init sdk first!");
            return DMErrorReturn.ERROR_UNINITIALIZED;
        } else {
            try {
                List<String> appList = new ArrayList<>();
                appList.get(8);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc == null) {
                return DMErrorReturn.ERROR_SERVICE_NOT_READY;
            } else {
                LinphoneCall call = lc.getCurrentCall();
                if (call != null && call.getState() == LinphoneCall.State.IncomingReceived) {
                    CurrentCallData.reportCallEnd();
                }

                try {
                    if (call != null) {
                        String remote_username = call.getRemoteAddress().getUserName();
                        this.sendText("ControlDevice:5:" + remote_username + ":38B86E8C58EA5F1A", remote_username);
                    }
                    this.disableCallForward();
                } catch (Exception e) {
                    Logger.error("DMVPhoneManager", "send refuse msg accurs an unexpected exception: " + e.getMessage());
                }

                this.hangUp();
                return 0;
            }
        }
    }

    /**
     * With no core call but CallData active, the service is re-initialised when needed and
     * CallForwardAction runs in the background. Otherwise message 30 is armed for 10 s and a
     * record file is set. If acceptance fails, a toast is shown, but the answer is still reported.
     */
    void answerIncomingCall() {
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            List<LinphoneCall> calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
            Iterator<LinphoneCall> iterator = calls.iterator();

            while (iterator.hasNext()) {
                LinphoneCall call = iterator.next();
                if (LinphoneCall.State.IncomingReceived == call.getState()) {
                    this.incomingCall = call;
                    break;
                }
            }
        }

        CurrentCallData.cancelEndTimer();
        LinphoneManager.getInstance().stopRinging();
        if (this.incomingCall == null) {
            if (CurrentCallData.isCallInProgress()) {
                try {
                    if (!LinphoneService.isReady()) {
                        Log.e("DMVPhoneManager", "Re-init DMVPhoneSDK");
                        getInstance().init(AppUtils.getApplication());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Run.onBackground(new CallForwardAction(this));
            }
        } else {
            if (this.messageHandler.hasMessages(30)) {
                this.messageHandler.removeMessages(30);
            }

            this.messageHandler.sendEmptyMessageDelayed(30, 10000);
            LinphoneCallParams params = LinphoneManager.getLc().createCallParams(this.incomingCall);
            String recordFile = FileUtils.buildRecordFilePath(this.getContext(), this.incomingCall.getRemoteAddress());
            if (this.hasIncomingCall()) {
                this.setRecordPath(recordFile);
            }

            Logger.error("record path:" + recordFile);
            params.setRecordFile(recordFile);
            boolean accepted = LinphoneManager.getInstance().acceptCallWithParams(this.incomingCall, params);
            if (!accepted) {
                Toaster.show(this.getContext(), this.getContext().getString(R.string.dm_callin_wrong));
            }

            CurrentCallData.reportAnswer();
        }
    }

    public String getRecordPath() {
        return this.recordFilePath;
    }

    public String getLastSip() {
        return this.lastSipAddress;
    }

    /**
     * Sends "ControlDevice:1:5:<marker>" to the peer: peerIp in direct mode, else the remote user
     * name, else the remote domain on port 5060. It then opens over HTTP, either at once or after
     * a 3 s message 34 with SipOpenCallback. With no core but call data active, it queries by
     * token instead.
     */
    int openDoor() {
        int tag = GlobalValue.checkSdkReady(getContext());
        if (tag != 0) {
            return tag;
        } else {
            try {
                if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
                    LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
                    if (call != null && call.getRemoteAddress() != null) {
                        String tosipaccount;
                        if (this.networkMode == 2 && this.peerIp != null && this.peerIp.length() > 0) {
                            tosipaccount = "sip:" + this.peerIp + ":" + 5060;
                            this.sendChatMessage("ControlDevice:1:5:38B86E8C58EA5F1A", tosipaccount);
                        } else {
                            tosipaccount = call.getRemoteAddress().getUserName();
                            String domain = call.getRemoteAddress().getDomain();
                            int port = call.getRemoteAddress().getPort();
                            Log.e("devtest", "端口为：" + port + "  sipdomain:" + domain + "  sipid:" + tosipaccount);
                            if (tosipaccount != null) {
                                this.sendText("ControlDevice:1:5:38B86E8C58EA5F1A", tosipaccount);
                            } else if (domain != null && domain.length() > 0) {
                                tosipaccount = "sip:" + domain + ":" + 5060;
                                this.sendChatMessage("ControlDevice:1:5:38B86E8C58EA5F1A", tosipaccount);
                            }
                        }
                    }

                    // Logged as success whenever a core exists, even when there was no call and
                    // nothing was sent.
                    Logger.error("DMVPhoneManager", this.getContext().getResources().getString(R.string.dm_open_succeed));

                    if (this.useDelayedOpen) {
                        this.forwardCallback = new SipOpenCallback(this);
                        if (this.messageHandler.hasMessages(34)) {
                            this.messageHandler.removeMessages(34);
                        }

                        this.messageHandler.sendEmptyMessageDelayed(34, 3000);
                    } else {
                        this.remoteOpenDoorFromCache();
                    }
                } else if (CurrentCallData.isCallInProgress() && CurrentCallData.getVoipAccount() != null) {
                    Logger.error("DMVPhoneManager", "remoteControlBySipAccount");
                    this.remoteOpenByToken();
                } else {
                    Logger.error("DMVPhoneManager", this.getContext().getResources().getString(R.string.dm_open_fail) + "ret:" + DMErrorReturn.ERROR_SERVICE_NOT_READY);
                    tag = DMErrorReturn.ERROR_SERVICE_NOT_READY;
                }
            } catch (Resources.NotFoundException e) {
                Logger.error("DMVPhoneManager", "Resource ERROR!");
                tag = DMErrorReturn.ERROR_UNKNOW;
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.error("DMVPhoneManager", "Don't open the door when it's not on the phone!");
                tag = DMErrorReturn.ERROR_NOT_ON_THE_PHONE;
            }
            return tag;
        }
    }

    /**
     * When logged in, it clears accounts, marks logged out, stops the service on a new thread,
     * clears stored credentials, and asks the server to log out when a token exists.
     * videoConfigured is reset in every case that reaches here.
     */
    int logout() {
        if (this.getContext() == null) {
            return DMErrorReturn.ERROR_CONTEXT_IS_NULL;
        } else if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() == null) {
            return DMErrorReturn.ERROR_DMVPHONE_DMVPHONE_MANAGER_DESTORYED;
        } else {
            if (GlobalValue.isLoggedIn(getContext())) {
                this.clearAccounts();
                GlobalValue.setLoginSuccess(false, getContext());

                try {
                    if (this.getContext() != null) {
                        new Thread(new StopLinphoneServiceTask(this)).start();
                    }
                } catch (IllegalArgumentException e) {
                    Logger.error("DMVPhoneManager", "exit erro");
                }

                PrefUtils.putDefaultValue("voip_account", "", this.getContext());
                PrefUtils.putDefaultValue("voip_pwd", "", this.getContext());
                PrefUtils.putDefaultValue("dm_loginaccount", "", this.getContext());
                String token = PrefUtils.getDefaultString("dm_access_token", this.getContext());
                String pushToken = PrefUtils.getDefaultString("dm_push_token", this.getContext());
                if (token != null && token.length() > 0) {
                    HttpApi.logout(token, pushToken, new LogoutListener(this));
                }


            }
            this.videoConfigured = false;
            return 0;
        }
    }

    /**
     * The local view must be a GLSurfaceView. Rendering resumes before the window is reattached,
     * which is the reverse of pauseVideo.
     */
    void resumeVideo() {
        if (this.localSurfaceView != null) {
            ((GLSurfaceView) this.localSurfaceView).onResume();
        }

        if (this.wrapper != null) {
            synchronized (this.surfaceLock) {
                this.setVideoWindow(this.wrapper);
            }
        }

    }

    /**
     * Detaches the window under the lock before pausing GL rendering, so the core no longer draws
     * into a paused surface.
     */
    void pauseVideo() {
        if (this.wrapper != null) {
            synchronized (this.surfaceLock) {
                this.setVideoWindow(null);
            }
        }

        if (this.localSurfaceView != null) {
            ((GLSurfaceView) this.localSurfaceView).onPause();
        }

    }

    /**
     * Releases the wrapper and forgets both views; setSurfaceViews must run again before video can
     * resume.
     */
    void releaseVideo() {
        if (this.wrapper != null) {
            this.wrapper.release();
            this.wrapper = null;
        }

        if (this.localSurfaceView != null) {
            this.localSurfaceView.setOnTouchListener(null);
            this.localSurfaceView = null;
        }

        this.remoteSurfaceView = null;
    }

    boolean isSpeakerOn() {
        return LinphoneManager.getLc().isSpeakerEnabled();
    }

    boolean isMicMuted() {
        return LinphoneManager.getLc().isMicMuted();
    }

    /**
     * True when any call is in one of the four outgoing states. Any exception during the scan
     * counts as no call.
     */
    boolean hasOutgoingCall() {
        LinphoneCall call = null;

        try {
            if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
                List<LinphoneCall> calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
                Iterator<LinphoneCall> iterator = calls.iterator();

                while (iterator.hasNext()) {
                    LinphoneCall candidate = iterator.next();
                    if (LinphoneCall.State.OutgoingInit == candidate.getState() || LinphoneCall.State.OutgoingProgress == candidate.getState() || LinphoneCall.State.OutgoingRinging == candidate.getState() || LinphoneCall.State.OutgoingEarlyMedia == candidate.getState()) {
                        call = candidate;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        if (call == null) {
            Logger.error("Couldn't find outgoing call");
        }

        return call != null;
    }

    void checkToStartIncomingActivity() {
        if (this.hasIncomingCall()) {
            this.startIncomingActivityLater();
        }
    }

    /**
     * Counts OutgoingInit as well as IncomingReceived. With no such call it still returns true
     * while CallData shows a call in progress that has not been extended.
     */
    boolean hasIncomingCall() {
        LinphoneCall call = null;

        try {
            if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
                List<LinphoneCall> calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
                Iterator<LinphoneCall> iterator = calls.iterator();

                while (iterator.hasNext()) {
                    LinphoneCall candidate = iterator.next();
                    if (LinphoneCall.State.OutgoingInit == candidate.getState() || LinphoneCall.State.IncomingReceived == candidate.getState()) {
                        call = candidate;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        if (call == null) {
            Logger.error("Couldn't find incoming call");
        }

        return call != null || CurrentCallData.isCallInProgress() && !CurrentCallData.isCallExtended();
    }

    /**
     * Queues message 36 for 400 ms later.
     */
    void startIncomingActivityLater() {
        this.messageHandler.sendEmptyMessageDelayed(36, 400L);
    }

    /**
     * Deletes index 0 until the count reaches 0, then removes every proxy config and refreshes
     * registrations. Errors are only printed.
     */
    protected void clearAccounts() {
        LinphonePreferences preference = LinphonePreferences.instance();
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();

        try {
            for (int accountCount = preference.getAccountCount(); accountCount > 0; accountCount = preference.getAccountCount()) {
                preference.deleteAccount(0);
            }

            if (lc != null) {
                LinphoneProxyConfig[] proxyConfigList = lc.getProxyConfigList();
                int length = proxyConfigList.length;

                for (int index = 0; index < length; ++index) {
                    LinphoneProxyConfig config = proxyConfigList[index];
                    LinphoneManager.getLc().removeProxyConfig(config);
                }
            }

            preference.getLc().refreshRegisters();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts recording the current call into whatever file its parameters name; answerIncomingCall
     * sets that file when it accepts.
     */
    public void startRecord() {
        Logger.error("DMVPhoneManager", "startRecord");
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        if (call != null) {
            Logger.error("DMVPhoneManager", "startRecord");
            call.startRecording();
            this.recording = true;
        }

    }

    /**
     * Returns the last stored record path even when no call was stopped, so the path may belong to
     * an earlier call or be null.
     */
    public String stopRecording() {
        Logger.error("DMVPhoneManager", "stopRecord");
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        if (call != null) {
            Logger.error("DMVPhoneManager", "stopRecord");
            call.stopRecording();
        }

        return this.recordFilePath;
    }
}
