/*
 * Exposes the SDK as static methods. Each one fetches the VoipSessionManager singleton, forwards
 * the call to it and returns its result; only setLogSwitch and addPushListener go to Logger and
 * DMPushManager instead. The class holds no state of its own, so the valid call order is whatever
 * the manager requires.
 */
package com.veltebex.vphone.inter;

import android.content.Context;
import android.view.SurfaceView;

import com.ixnotia.dmpushsdk.toppushforeign.DMPushManager;
import com.veltebex.vphone.activity.Act_CallIncoming;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.entity.VideoDeviceEntity;

import java.util.List;

/** The intercom SDK's public entry points; each hands on to the session manager. */
public class DMVPhoneModel {
    /**
     * The singleton is looked up on every call, so nothing is cached here.
     */
    private static VoipSessionManager manager() {
        return VoipSessionManager.getInstance();
    }

    public static void initConfig(Context context) {
        manager().initAccountStore(context);
    }

    /** Starts the SDK for the application (an Activity passed in is not kept). */
    public static int initDMVPhoneSDK(Context context, String appName, boolean hasSurface, boolean autoAccept, int videoSize) {
        // The incoming-call screen is set before init, so it is already in place when init runs.
        manager().setIncomingActivity(Act_CallIncoming.class);
        return manager().initWithVideoSize(context.getApplicationContext(), appName, hasSurface, autoAccept, videoSize);
    }

    public static void setLogSwitch(boolean enabled) {
        // Switches Logger output on or off; HttpApi also uses Logger for its request logs.
        Logger.setEnabled(enabled);
    }

    public static void addPushListener(DMModelCallBack.DMPushListener listener) {
        // Push listeners go straight to DMPushManager, not to the session manager.
        DMPushManager.addPushListener(listener);
    }

    public static int loginVPhoneServer(String account, String appId, String appSecret, int loginType, Context context, DMModelCallBack.DMCallback callback) {
        return manager().loginWithAppId(account, appId, appSecret, loginType, context, callback);
    }

    public static int exit() {
        return manager().logout();
    }

    public static int callAccount(String account, int callType, Context context, String displayName, DMModelCallBack.DMCallback callback) {
        return manager().callWithCallback(account, callType, context, displayName, callback);
    }

    public static void addAccountToBlackList(Context context, String account, int type) {
        manager().addToBlacklist(context, account, type);
    }

    public static void removeAccountFromBlackList(Context context, String account) {
        manager().removeFromBlacklist(context, account);
    }

    public static List<String> getBlackList(Context context) {
        return manager().getBlacklist(context);
    }

    public static void setPushToken(String brand, String token) {
        manager().uploadPushToken(brand, token);
    }

    public static void receivePushNotification(String content) {
        manager().handlePush(content);
    }

    public static void checkToStartIncomingActivity() {
        manager().checkToStartIncomingActivity();
    }

    public static void addMsgListener(DMModelCallBack.DMMsgListener listener) {
        manager().addMsgListener(listener);
    }

    public static void sendTextMessage(Context context, String user, String msg, int type) {
        // The arguments are passed on as msg, then user.
        manager().sendTextMessage(context, msg, user, type);
    }

    /**
     * Act_Call's hang-up button calls this before closing the screen.
     */
    public static int refuseCall() {
        return manager().refuseCall();
    }

    public static void answerCall() {
        manager().answerIncomingCall();
    }

    /**
     * Act_Call's open-door button calls this.
     */
    public static int openDoor() {
        return manager().openDoor();
    }

    public static boolean hasIncomingCall() {
        return manager().hasIncomingCall();
    }

    /**
     * Pair each add with removeCallStateListener, as Act_Call does in onDestroy, so that a
     * listener does not outlive its screen.
     */
    public static void addCallStateListener(DMModelCallBack.DMCallStateListener listener) {
        manager().addCallStateListener(listener);
    }

    public static void removeCallStateListener(DMModelCallBack.DMCallStateListener listener) {
        manager().removeCallStateListener(listener);
    }

    public static String getDisplayName(Context context) {
        return manager().getDeviceName(context);
    }

    public static VideoDeviceEntity getCurConnDevice() {
        return manager().getDeviceEntity();
    }

    /**
     * Act_Call passes a GLSurfaceView as render and a plain SurfaceView as preview.
     */
    public static int setSurfaceViews(SurfaceView render, SurfaceView preview) {
        return manager().setSurfaceViews(render, preview);
    }

    /**
     * Act_Call calls resumeVideo in onResume, pauseVideo in onPause and releaseVideo in onDestroy.
     */
    public static void resumeVideo() {
        manager().resumeVideo();
    }

    public static void pauseVideo() {
        manager().pauseVideo();
    }

    public static void releaseVideo() {
        manager().releaseVideo();
    }

    public static void startDMService(Context context) {
        manager().startLinphoneService(context);
    }
}
