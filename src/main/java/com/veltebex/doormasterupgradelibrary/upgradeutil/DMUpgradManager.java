/*
 * Keeps one process-wide upgrade session: startUpgrade refuses a second start while the upgrading
 * flag is set, stores the caller's listener and hands the work to DMUpgradeControl. Status and
 * progress from the control come back through dealwithProcess and dealwithProgress, which route
 * them to that one listener. Error statuses clear the flag and tear the link down through
 * disconnect, at most once per session.
 */
package com.veltebex.doormasterupgradelibrary.upgradeutil;

import android.content.Context;

public class DMUpgradManager {
    private static volatile DMUpgradManager instance = null;

    // 状态码
    public static final int MSG = 0; // 日志信息
    public static final int UPGRADING = 1;// 正在升级
    public static final int UPGRADE_SUCCESS = 2; // 升级完成
    public static final int NOT_CONNECT = -1; // 设备不存在
    public static final int DISCONNECT = -2; // 蓝牙断开
    public static final int ERROR = -3; // 发生错误
    public static final int PARAM_ERROR = -4; // 参数错误
    public static final int BLE_NOT_OPEN = -5; // 蓝牙未打开或搜不到蓝牙设备
    public static final int ONUPGRADING = -6;// 正在升级

    private DMUpgradManager() {
    }

    public static DMUpgradManager getInstance() {
        if (instance == null) {
            synchronized (DMUpgradManager.class) {
                if (instance == null) {
                    instance = new DMUpgradManager();
                }
            }
        }
        return instance;
    }

    //有的时候升级失败了下一次upgrading为true,作保护处理：如果上次升级起到现在时间间隔大于30秒，则认定upgrading为false
    long lastUpgradeTime = 0;
    public void startUpgrade(Context context, String devMac, String fileName, ProcessListener listener) {
        // A flag stuck from a failed run is released by age: started at t=0, a call at t=31000 ms
        // finds 31000 > 30000 and clears it, even if that first run is still going.
        if (lastUpgradeTime > 0 && System.currentTimeMillis() - lastUpgradeTime > 30 * 1000) {
            upgrading = false;
        }
        if (upgrading) {
            // Only this call's listener hears of it; the running upgrade goes on.
            listener.onError(ONUPGRADING, "The last device is still being upgraded...");
            return;
        }

        upgrading = true;
        disconnected = false;
        lastUpgradeTime = System.currentTimeMillis();

        // Stored before the control call, because parameter and file errors are reported
        // synchronously from inside it through dealwithProcess; a later start replaces it, so only
        // the newest caller hears events.
        this.processListeners = listener;
        DMUpgradeControl.getInstance().startUpgrade(context, devMac, fileName);
    }

    private ProcessListener processListeners;

    /**
     * Any status below ONUPGRADING, such as -7, also counts as an error, and a MSG whose text
     * contains " disconnected." is passed on as DISCONNECT; every other status, including
     * UPGRADE_SUCCESS, goes to onProcess.
     */
    public void dealwithProcess(int status, String msg) {
        if (status == UPGRADE_SUCCESS) {
            upgrading = false;
        }

        // 错误断开连接
        if (status == NOT_CONNECT ||
                status == PARAM_ERROR ||
                status == BLE_NOT_OPEN ||
                status == ERROR ||
                status == DISCONNECT ||
                status == ONUPGRADING ||
                status < ONUPGRADING || // 未定义的错误，当错误处理
                (status == MSG && msg != null && msg.contains(" disconnected."))) { // 日志含有错误信息
            upgrading = false;
            if (status == MSG) {
                status = DISCONNECT;
            }
            if (processListeners != null) {
                processListeners.onError(status, msg);
            }
            // disconnected is reset only by startUpgrade, so several errors in one session tear
            // the link down once.
            if (!disconnected) { // 只执行一次
                disconnect();
            }
            return;
        }

        if (processListeners != null) {
            processListeners.onProcess(status, msg);
        }
    }

    public void dealwithProgress(int percent) {
        if (processListeners != null) {
            processListeners.onProgress(percent);
        }
    }

    public interface ProcessListener {
        void onError(int code, String message);

        void onProcess(int status, String msg);

        void onProgress(int percent);
    }

    /**
     * Defaults to true; this class only stores it and returns it from the getter.
     */
    private boolean rebootWhenUpgradeSuccess = true;

    public void setRebootWhenUpgradeSuccess(boolean rebootWhenUpgradeSuccess) {
        this.rebootWhenUpgradeSuccess = rebootWhenUpgradeSuccess;
    }

    public boolean getRebootWhenUpgradeSuccess() {
        return rebootWhenUpgradeSuccess;
    }

    private boolean upgrading = false;
    private boolean disconnected = false;

    /**
     * Does not clear upgrading; error paths in dealwithProcess clear it before calling here.
     */
    public synchronized void disconnect() {
        disconnected = true;
        DMUpgradeControl.getInstance().disconnect();
    }
}
