/*
 * Bridges a door-controller Bluetooth SDK (LibDevModel) to Weex JavaScript. It covers scanning,
 * opening doors, network and server setup, device settings, card enrolment and deletion, time
 * sync, open records, near-field auto opening and a Wi-Fi list. Most JS methods build a
 * LibDevModel from the devObject keys devSn, devMac, deviceModelValue and appEkey, then call a
 * static LibDevModel method with one of this class's listener fields. A nonzero immediate return
 * code is answered at once; otherwise the JS callback is parked in a field until the listener
 * answers with an errorCode/errorMsg JSON. Scan and door opening have their own pending fields,
 * but every other operation shares mJsCallback, so callers must wait for one reply before starting
 * the next.
 */
package com.ixnotia.bluetoothplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synotor.sdk.AutoOpenService;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.synotor.sdk.ScanCallBackSort;
import com.synotor.sdk.ScanCallback;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙操作类
 */

public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {
    /**
     * Epoch milliseconds captured when a scan, a door opening or a card-mode entry starts;
     * listeners subtract it from the current time to build their "time" strings.
     */
    private Long startTime;
    /**
     * Scratch reply object shared by every method and listener; each one builds a fresh JSONObject
     * before filling it and sets the field back to null after invoking the callback.
     */
    private JSONObject mResultObject = new JSONObject();
    /**
     * JS callback of the pending scan, set before the scan starts and cleared after the first
     * batch result, so later batches are logged but not delivered.
     */
    private JSCallback mScanCallback;
    /**
     * Non-null exactly while an accepted door opening awaits its SDK result; blueToothOpenDoor
     * refuses new requests during that time, and the listener clears it when replying.
     */
    private JSCallback mOpenDoorCallback;
    /**
     * Single pending JS callback shared by all configuration, card and record operations; each
     * listener skips its reply when this is null, and a second request overwrites the first one's
     * callback.
     */
    private JSCallback mJsCallback;
    /**
     * Device used by the two-stage card-number flow; only getSwipeAddCardno sets it, so the
     * delayed fetch can reach it later. Methods that declare a local of the same name do not touch
     * this field.
     */
    private LibDevModel mDevModel;
    /**
     * Intent for AutoOpenService, rebuilt on every openNearField call; stopService matches by
     * component, so a fresh Intent still stops the service started earlier.
     */
    private Intent autoService;
    /**
     * Device records pushed from JavaScript by sendDevListToNative; near-field opening only opens
     * devices whose devSn appears here.
     */
    private ArrayList<JSONObject> allDevList = new ArrayList<JSONObject>();
    private String server;

    /**
     * Batch scan listener. It turns the SDK's parallel SN and RSSI lists into one reply and
     * delivers it once through mScanCallback.
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(ArrayList<String> devSnList, ArrayList<Integer> rssiList) {
            // Both lists are read at the same index, so rssiList must be at least as long as
            // devSnList. For example, ["A","B"] with [-60,-75] gives
            // [{devSn:A,RSSI:-60},{devSn:B,RSSI:-75}].
            ArrayList<JSONObject> deviceObjectList = new ArrayList<JSONObject>();
            Log.e("scanDeviceList", devSnList + "");
            for (int i = 0; i < devSnList.size(); i++) {
                // 初始化设备对象
                JSONObject deviceObject = new JSONObject();
                // 设置设备SN号
                deviceObject.put("devSn", devSnList.get(i));
                // 设置信号强度
                deviceObject.put("RSSI", rssiList.get(i));
                deviceObjectList.add(deviceObject);
            }

            Log.e("deviceObjectList", deviceObjectList + "");

            // The reply carries errorCode 0, the device list and the elapsed time. If the scan
            // started at 1000 and results arrive at 2300, time is "1300ms".
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", 0);
            mResultObject.put("errorMsg", "ok");
            mResultObject.put("data", deviceObjectList);
            mResultObject.put("time", (new Date().getTime() - startTime) + "ms");
            Log.e("蓝牙扫描结果", mResultObject.toString());
            if (mScanCallback != null) {
                mScanCallback.invoke(mResultObject);
            }
            // Clearing here makes the reply one-shot per blueToothScanDevice call. Clearing
            // mResultObject drops the shared scratch reference.
            mScanCallback = null;
            mResultObject = null;

        }

        // Per-device immediate results are ignored; only the batch callback answers JavaScript.
        @Override
        public void onScanResultAtOnce(String devSn, int rssi) {
        }
    };

    /**
     * Runs off the UI thread (uiThread = false). It starts a scan whose result arrives later
     * through scanCallback.
     */
    @JSMethod(uiThread = false)
    public void blueToothScanDevice(final JSCallback callback) {
        // The callback and the start time are stored before scanDevice is called, so they are
        // already in place whenever the listener fires.
        mScanCallback = callback;
        startTime = new Date().getTime();
        // Passes false and 1300 to scanDevice as given. A return of 0 means the scan was accepted
        // and the reply will come from scanCallback.
        int scanResult = LibDevModel.scanDevice(WXEnvironment.getApplication(), false, 1300, scanCallback);
        // A nonzero code is answered at once as errorCode with "scanFailure", and mScanCallback
        // keeps the callback that was just stored.
        if (scanResult == 0) {
            Log.e("scanResult", scanResult + "");
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", scanResult);
            mResultObject.put("errorMsg", "scanFailure");
            callback.invoke(mResultObject);
        }
    }

    /**
     * Result listener for door opening, shared by blueToothOpenDoor and the near-field path. A
     * result that arrives while mOpenDoorCallback is null is dropped without any reply.
     */
    final LibInterface.ManagerCallback bluetoothOpenDoorCallback = new LibInterface.ManagerCallback() {

        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            // On success the reply adds elapsed time measured from startTime; on any nonzero code
            // it carries only the code and "open door fail".
            mResultObject = new JSONObject();
            if (mOpenDoorCallback != null) {
                mResultObject.put("errorCode", iResultCode);
                if (iResultCode == 0) {
                    mResultObject.put("errorMsg", "open door successfully");
                    mResultObject.put("time", (new Date().getTime() - startTime) + "ms");
                } else {
                    mResultObject.put("errorMsg", "open door fail");
                }
                mOpenDoorCallback.invoke(mResultObject);
                Log.e("蓝牙开门结果", mResultObject.toString());
                // Clearing the pending callback re-enables blueToothOpenDoor for the next request.
                mOpenDoorCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Opens one door over Bluetooth. A call made while an earlier accepted opening is still
     * pending returns without ever invoking its callback.
     */
    @JSMethod(uiThread = true)
    public void blueToothOpenDoor(JSONObject devObject, final JSCallback callback){
        // 判断是否正在开门防止重复调用
        if (mOpenDoorCallback != null) return;
        // 初始化当前设备对象
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // 展示设备信息
        JSONObject devInfo = new JSONObject();
        // Logs SN, type and MAC only; the appEkey value is left out of the log.
        devInfo.put("devSn",mDevModel.devSn);
        devInfo.put("devType",mDevModel.devType);
        devInfo.put("devMac",mDevModel.devMac);
        Log.e("设备信息结果",devInfo.toString());
        // Timed from just before the SDK call, so the success reply reports the full round trip.
        startTime = new Date().getTime();
        // 调用蓝牙开门方法
        int openDoorResult = LibDevModel.openDoor(WXEnvironment.getApplication(), mDevModel, this.bluetoothOpenDoorCallback);
        Log.e("蓝牙开门操作结果",openDoorResult + "");
        // The guard is armed only after the SDK accepts the request. A rejected attempt leaves
        // mOpenDoorCallback null, so JavaScript can retry straight away.
        if(openDoorResult == 0){
            // 调用成功, 等待回调期间阻止重复开门
            mOpenDoorCallback = callback;
        }else{
            // Immediate rejection is answered synchronously with the SDK's return code as
            // errorCode.
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", openDoorResult);
            mResultObject.put("errorMsg", "open door fail");
            callback.invoke(mResultObject);
        }
    }

    /**
     * 设置设备连接服务器地址结果
     */
    final LibInterface.ManagerCallback setServerIPCallback = new LibInterface.ManagerCallback() {

        // Replies through the shared mJsCallback with the SDK result code and a success or failure
        // message.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", iResultCode);
                if (iResultCode == 0) {
                    mResultObject.put("errorMsg", "Set server ip successfully");
                } else {
                    mResultObject.put("errorMsg", "Set server ip fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("设置设备连接服务器地址结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Sends a new server address and port to the device and answers through setServerIPCallback.
     */
    @JSMethod(uiThread = true)
    public void setServerIP(JSONObject devObject, JSONObject obj, final JSCallback callback){
        // 初始化当前设备对象
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // 初始化设备参数
        Bundle mBundle = new Bundle();
        // 构造配置参数
        mBundle.putString("com.synotor.sdk.ConstantsUtils.SERVER_IP", obj.getString("ipAddress"));
        // "port" must be present: putInt takes an int, so a missing value would unbox null and
        // throw before the SDK is called.
        mBundle.putInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT", obj.getInteger("port"));
        Log.e("configParam", obj.toString());
        Log.e("devObject", String.valueOf(mDevModel.devSn));
        // 0 parks the callback in mJsCallback until setServerIPCallback fires; any other code is
        // answered immediately.
        int setServerIPResult = LibDevModel.setServerIP(WXEnvironment.getApplication(), mDevModel, mBundle,  setServerIPCallback);
        if(setServerIPResult == 0){
            mJsCallback = callback;
        }else{
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setServerIPResult);
            mResultObject.put("errorMsg", "Set server ip fail");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }

    /**
     * 网络配置结果
     */
    final LibInterface.ManagerCallback configWifiCallback = new LibInterface.ManagerCallback() {

        // Reports the Wi-Fi configuration outcome through the shared mJsCallback.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", iResultCode);
                if (iResultCode == 0) {
                    mResultObject.put("errorMsg", "Config wifi successfully");
                } else {
                    mResultObject.put("errorMsg", "Config wifi fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("蓝牙配置wifi结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Pushes Wi-Fi credentials plus an IP address and port to the device in one bundle.
     */
    @JSMethod(uiThread = true)
    public void configWifi(JSONObject devObject, JSONObject obj, final JSCallback callback){
        // 初始化当前设备对象
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // 初始化设备参数
        Bundle mBundle = new Bundle();
        // 构造配置参数
        mBundle.putString("com.synotor.sdk.ConstantsUtils.AP_NAME", obj.getString("wifiName"));
        mBundle.putString("com.synotor.sdk.ConstantsUtils.AP_PASSWORD", obj.getString("wifiPwd"));
        mBundle.putString("com.synotor.sdk.ConstantsUtils.IP_ADDRESS", obj.getString("ipAddress"));
        // "port" is required for the same unboxing reason as in setServerIP; the string fields may
        // be null and are passed on unchanged.
        mBundle.putInt("com.synotor.sdk.ConstantsUtils.PORT", obj.getInteger("port"));
        Log.e("devSn", mDevModel.devSn);
        Log.e("devType", mDevModel.devType + "");
        Log.e("devMac", mDevModel.devMac);
        // Logs the network name, address and port but not the Wi-Fi password.
        Log.e("configParam", "wifiName: " + obj.getString("wifiName") + ", ipAddress: " + obj.getString("ipAddress") + ", port: " + obj.getInteger("port"));
        // Accepted requests wait for configWifiCallback; rejected ones are answered here with
        // "Config wifi fail".
        int netResult = LibDevModel.configWifi(WXEnvironment.getApplication(), mDevModel, mBundle, configWifiCallback);
        if(netResult == 0){
            mJsCallback = callback;
        }else{
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", netResult);
            mResultObject.put("errorMsg", "Config wifi fail");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }

    /**
     * 配置设备IP地址结果
     */
    final LibInterface.ManagerCallback setDeviceStaticIPCallback = new LibInterface.ManagerCallback() {

        // Reports the static-IP result. Code 48 gets a timeout message and any other nonzero code
        // gets the generic failure text.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {

                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SetDeviceStaicIPSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "Result Error Timer Out");
                    } else {
                        mResultObject.put("errorMsg", "SetDeviceStaicIPFailed");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("配置设备IP地址结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Unlike its siblings, the whole body is inside a try block, so any exception while reading
     * the arguments or calling the SDK is only logged and JavaScript gets no reply.
     */
    @JSMethod(uiThread = true)
    public void setDeviceStaticIP(JSONObject devObject, JSONObject obj, final JSCallback callback){
        try {
            LibDevModel mDevModel = new LibDevModel();
            // 设置设备SN号
            mDevModel.devSn = devObject.getString("devSn");
            // 设置设备MAC
            mDevModel.devMac = devObject.getString("devMac");
            // 设置设备类型
            mDevModel.devType = devObject.getInteger("deviceModelValue");
            // 设置设备SDK密钥
            mDevModel.eKey = devObject.getString("appEkey");
            // 初始化设备参数
            Bundle mBundle = new Bundle();
            // 构造配置参数
            mBundle.putInt("com.synotor.sdk.ConstantsUtils.DHCP_ENABLE", obj.getInteger("dhcpEnable"));
            // Static IP, gateway, subnet mask and DNS server are passed as strings beside the
            // integer DHCP flag.
            mBundle.putString("com.synotor.sdk.ConstantsUtils.STATIC_IP", obj.getString("staticIP"));
            mBundle.putString("com.synotor.sdk.ConstantsUtils.GATEWAY", obj.getString("gateway"));
            mBundle.putString("com.synotor.sdk.ConstantsUtils.SUBNET_MASK", obj.getString("subnetMask"));
            mBundle.putString("com.synotor.sdk.ConstantsUtils.DNS_SERVER", obj.getString("dnsServer"));

            // A zero return parks the callback; any other value is answered at once as
            // SetDeviceStaicIPFailed.
            int setStaticIPResult = LibDevModel.setDeviceStaticIP(WXEnvironment.getApplication(), mDevModel, mBundle, setDeviceStaticIPCallback);
            if (setStaticIPResult != 0) {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", setStaticIPResult);
                mResultObject.put("errorMsg", "SetDeviceStaicIPFailed");
                callback.invoke(mResultObject);
                mResultObject = null;
            }else{
                mJsCallback = callback;
            }
        }catch (Exception e){
            Log.e("配置设备IP地址错误", "11111111111");
            e.printStackTrace();
        }
    }

    /**
     * 配置设备读卡块扇区密钥结果
     */
    final LibInterface.ManagerCallback setReadSectorKeyCallback = new LibInterface.ManagerCallback() {

        // Reports the card sector-key result; code 48 maps to the timeout message.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SetReadSectorKeySuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "Result Error Timer Out");
                    } else {
                        mResultObject.put("errorMsg", "SetReadSectorKeyFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("配置读卡扇区密钥结果", mResultObject.toString());

                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Sends a sector key for card reading. devId and mifareSector are unboxed into ints, so both
     * keys must be present.
     */
    @JSMethod(uiThread = true)
    public void setReadSectorKey(JSONObject devObject, JSONObject obj, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // 配置参数
        int devId    = obj.getInteger("devId");
        int sector   = obj.getInteger("mifareSector");
        String sectorKey = obj.getString("sectorKey");
        // The key string is passed to the SDK unchanged, and the result comes back through
        // setReadSectorKeyCallback.
        int setReadSectorKeyResult = LibDevModel.setReadSectorKey(WXEnvironment.getApplication(), mDevModel, devId, sector, sectorKey, setReadSectorKeyCallback);
        if (setReadSectorKeyResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setReadSectorKeyResult);
            mResultObject.put("errorMsg", "SetReadSectorKeyFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    /**
     * 修改密码结果
     */
    final LibInterface.ManagerCallback modifyPwdCallback = new LibInterface.ManagerCallback() {
        // Reports the password change; 48 gives ModifyPasswordTimeOut and other nonzero codes give
        // ModifyPasswordFailure.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "ModifyPasswordSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "ModifyPasswordTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "ModifyPasswordFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("修改密码结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Changes a device password from oldPwd to newPwd; neither value is logged.
     */
    @JSMethod(uiThread = true)
    public void modifyPwd(JSONObject devObject, JSONObject obj, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // 配置参数
        String oldPwd= obj.getString("oldPwd");
        String newPwd = obj.getString("newPwd");
        // Rejected calls are answered here; accepted ones wait in mJsCallback for
        // modifyPwdCallback.
        int modifyPwdResult = LibDevModel.modifyPwd(WXEnvironment.getApplication(), mDevModel, oldPwd, newPwd, modifyPwdCallback);
        if (modifyPwdResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", modifyPwdResult);
            mResultObject.put("errorMsg", "ModifyPasswordFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    /**
     * 获取设备系统信息结果
     */
    final LibInterface.ManagerCallback getDeviceConfigCallback = new LibInterface.ManagerCallback() {

        // On success this listener copies the device settings from the result bundle into a "data"
        // object under JS-facing key names. On failure it only reports the code.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if(mJsCallback!=null)
            {
                if(iResultCode == 0)
                {
                    mResultObject.put("errorCode",0);
                    mResultObject.put("errorMsg", "GetDeviceConfigSuccess");
                    JSONObject configObject = new JSONObject();

                    // A missing bundle key reads as 0 for ints and null for strings under Android
                    // Bundle rules. Any exception stops the copying, and the finally block still
                    // attaches whatever keys were copied, so the reply may be partial or empty.
                    try {
                        configObject.put("openDelay", bundle.getInt("com.synotor.sdk.ConstantsUtils.OPEN_DELAY"));
                        configObject.put("controlWay", bundle.getInt("com.synotor.sdk.ConstantsUtils.CONTROL"));
                        configObject.put("wiegand", bundle.getInt("com.synotor.sdk.ConstantsUtils.WIEGAND"));
                        configObject.put("regPhoneNums", bundle.getInt("com.synotor.sdk.ConstantsUtils.REG_PHONE_NUMS"));
                        configObject.put("regCardNums", bundle.getInt("com.synotor.sdk.ConstantsUtils.REG_CARDS_NUMS"));
                        configObject.put("systemVersion", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEV_VERSION"));
                        configObject.put("maxContainer", bundle.getInt("com.synotor.sdk.ConstantsUtils.MAX_CONTAINER"));
                        configObject.put("deviceDoorNo", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEVICE_DOOR_NO"));
                        configObject.put("mifareSector", bundle.getInt("com.synotor.sdk.ConstantsUtils.MIFARE_SECTION"));
                        configObject.put("sectorKey", bundle.getString("com.synotor.sdk.ConstantsUtils.TMP_DEV_KEY"));
                        configObject.put("devType", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEV_TYPE"));
                        configObject.put("serverIp", bundle.getString("com.synotor.sdk.ConstantsUtils.SERVER_IP"));
                        configObject.put("serverPort", bundle.getInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT"));

                        configObject.put("wifiName", bundle.getString("com.synotor.sdk.ConstantsUtils.WIFI_NAME"));
                        configObject.put("wifiPwd", bundle.getString("com.synotor.sdk.ConstantsUtils.WIFI_PWD"));
                        configObject.put("deviceConfigFunction", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION"));
                        configObject.put("deviceDate", bundle.getString("com.synotor.sdk.ConstantsUtils.DEVICE_DATE"));
                    }catch (Exception e){
                        Log.e("异常信息", e.toString());
                            e.printStackTrace();
                    }finally {
                        mResultObject.put("data", configObject);
                    }

                }else{
                    mResultObject.put("errorCode",iResultCode);
                    // Failure text embeds the code; for example, 48 becomes "Failure:48".
                    mResultObject.put("errorMsg", "Failure:"+ iResultCode);
                }
                mJsCallback.invoke(mResultObject);
                // Only the code and message are logged, which keeps the returned settings,
                // including wifiPwd and sectorKey, out of the log.
                Log.e("获取设备系统信息结果", "errorCode: " + mResultObject.get("errorCode") + ", errorMsg: " + mResultObject.get("errorMsg"));
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Reads the device's system configuration; the data arrives later through
     * getDeviceConfigCallback.
     */
    @JSMethod(uiThread = true)
    public void getDeviceConfig(JSONObject devObject, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");

        // Nonzero is answered at once as GetDeviceConfigFailure with no data field.
        int getDeviceConfigResult = LibDevModel.getDeviceConfig(WXEnvironment.getApplication(), mDevModel, getDeviceConfigCallback);
        if (getDeviceConfigResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", getDeviceConfigResult);
            mResultObject.put("errorMsg", "GetDeviceConfigFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    /**
     * 重置设备配置结果
     */
    final LibInterface.ManagerCallback resetDeviceConfigCallback = new LibInterface.ManagerCallback() {

        // Reports the reset outcome; 48 gets ResetDeviceConfigTimeOut and other failures a
        // separate failure message.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "ResetDeviceConfigSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "ResetDeviceConfigTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "ResetDeviceConfigTimeFailed");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("重置设备配置结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Asks the device to reset its configuration and answers through resetDeviceConfigCallback.
     */
    @JSMethod(uiThread = true)
    public void resetDeviceConfig(JSONObject devObject, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");

        // The immediate-failure message here differs from the one the listener uses for
        // asynchronous failures.
        int resetResult = LibDevModel.resetDeviceConfig(WXEnvironment.getApplication(), mDevModel, resetDeviceConfigCallback);
        if (resetResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resetResult);
            mResultObject.put("errorMsg", "ResetDeviceConfigFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    /**
     * 进入轻扫添加卡模式结果，成功后延时获取卡号
     */
    final LibInterface.ManagerCallback swipeAddCardModelCallback = new LibInterface.ManagerCallback() {
        // First stage of the two-stage card enrolment. On success it sends no reply; it waits 10
        // seconds and then fetches the swiped card number with getAddCardno. On failure it answers
        // JavaScript and ends the flow.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0){
                    Log.e("添加卡模式回调，开始计时", "时间戳: " + new Date().getTime());
                    // Restarting the clock here lets getSwipeAddCardnoCallback log the total time
                    // from mode entry, 10-second wait included.
                    startTime = new Date().getTime();
                    // The no-argument Handler binds to the Looper of the thread running this
                    // callback, so the delayed runnable runs on that same thread.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The mDevModel field is read when the runnable runs, not when it is
                            // posted. A newer getSwipeAddCardno within the 10 seconds changes
                            // which device is queried, and a cleared field skips the fetch.
                            Log.e("当前设备模型值结果", String.valueOf(mDevModel));
                            if (mDevModel != null){
                                getAddCardno(mDevModel);
                            }else{
                                Log.e("当前设备模型值结果为空", String.valueOf(mDevModel));
                            }
                        }
                    }, 10000L);
                }else{
                    // Code 48 gets the mode-entry timeout message and any other code the
                    // mode-entry failure message.
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "进入轻扫添加卡模式超时");
                    } else {
                        mResultObject.put("errorMsg", "进入轻扫添加卡模式失败");
                    }
                    mJsCallback.invoke(mResultObject);
                    Log.e("进入轻扫添加卡模式结果", mResultObject.toString());
                    mJsCallback = null;
                    // Clearing the device here ends the flow, so no delayed fetch can follow a
                    // failed mode entry.
                    mDevModel = null;
                    mResultObject = null;
                }
            }
        }
    };

    /**
     * Second stage of enrolment: delivers the swiped card number to the JS callback parked by
     * getSwipeAddCardno.
     */
    final LibInterface.ManagerCallback getSwipeAddCardnoCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int errorCode, Bundle param) {
            mResultObject = new JSONObject();
            // The logged total counts from mode entry; for example, entry at 0 ms and this reply
            // at 12500 ms logs "12500ms".
            Log.e("获取卡号回调", "总耗时: " + ((new Date().getTime() - startTime)) + "ms");
            if (mJsCallback != null){
                if (errorCode == 0){
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "获取卡号成功");
                    JSONObject data = new JSONObject();
                    // Reads the card number from "cardno" and its type from "cardno_type"; a
                    // missing type reads as 0 under Bundle rules.
                    String cardNo = param.getString("cardno");
                    int cardType = param.getInt("cardno_type");
                    data.put("cardNo",cardNo);
                    data.put("cardType",cardType);
                    mResultObject.put("data", data);
                }else{
                    mResultObject.put("errorCode", errorCode);
                    if (errorCode == 48){
                        mResultObject.put("errorMsg", "获取卡号超时");
                    }else{
                        mResultObject.put("errorMsg", "获取卡号失败");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取卡号结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
                // Clearing the device ends the two-stage flow on both success and failure.
                mDevModel = null;
            }
        }
    };

    /**
     * Starts enrolment of a card swiped on the device. The reply arrives only after mode entry, a
     * 10-second wait and the card-number fetch, all through mJsCallback.
     */
    @JSMethod(uiThread = true)
    public void getSwipeAddCardno(JSONObject devObject, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // Stored on the field so the delayed runnable in swipeAddCardModelCallback can reach the
        // same device.
        this.mDevModel = mDevModel;
        Log.e("获取设备信息结果", String.valueOf(mDevModel.devSn));
        // 调用SDK轻放刷卡方法
        int swipeAddCard = LibDevModel.swipeAddCardModel(WXEnvironment.getApplication(), mDevModel, swipeAddCardModelCallback);
        Log.e("进入添加卡模式操作结果", swipeAddCard + "");
        // Built before the branch; on success it is only logged while still empty.
        mResultObject = new JSONObject();
        if (swipeAddCard != 0) {
            mResultObject.put("errorCode", swipeAddCard);
            mResultObject.put("errorMsg", "进入轻扫添加卡模式操作失败");
            callback.invoke(mResultObject);
            Log.e("进入添加卡模式操作失败详情", mResultObject.toString());
            mResultObject = null;
            // A rejected mode entry also clears the stored device.
            this.mDevModel = null;
        }else{
            Log.e("进入添加卡模式操作成功详情", mResultObject.toString());
            mJsCallback = callback;
        }
    }

    /**
     * Called from the delayed runnable with the stored device. It starts the card-number fetch
     * whose result goes to getSwipeAddCardnoCallback.
     */
    @JSMethod(uiThread = true)
    public void getAddCardno(LibDevModel mDevModel){
        // 调用SDK获取卡号方法
        int getAddCardno = LibDevModel.getSwipeAddCardno(WXEnvironment.getApplication(), mDevModel, getSwipeAddCardnoCallback);
        Log.e("获取卡号操作结果", getAddCardno + ", 总耗时: " + ((new Date().getTime() - startTime)) + "ms");
        // On immediate rejection it answers the callback parked by getSwipeAddCardno, so
        // mJsCallback must still hold it. It then clears the pending state and the stored device.
        if (getAddCardno != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", getAddCardno);
            mResultObject.put("errorMsg", "获取卡号操作失败");
            mJsCallback.invoke(mResultObject);
            Log.e("获取卡号操作失败详情", mResultObject.toString());
            mResultObject = null;
            mJsCallback = null;
            this.mDevModel = null;
        }else{
            Log.e("获取卡号操作成功", "");
        }
    }

    /**
     * 写卡结果
     */
    final LibInterface.ManagerCallback writeCardCallback = new LibInterface.ManagerCallback() {
        // Reports the card write outcome; 48 maps to writeCardTimeOut.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "writeCardSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "writeCardTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "writeCardFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("写卡结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Writes card numbers to the device. cardNos is a comma-separated string, for example
     * "1001,1002".
     */
    @JSMethod(uiThread = true)
    public void writeCard(JSONObject devObject, String cardNos, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // split drops trailing empty strings, so "1001,1002," yields ["1001","1002"].
        // Arrays.asList returns a fixed-size list backed by the array.
        List<String> cardDataList = Arrays.asList(cardNos.split(","));
        // 写卡方法
        int writeCardResult = LibDevModel.writeCard(WXEnvironment.getApplication(), mDevModel, cardDataList, writeCardCallback, true);
        Log.e("卡号", cardNos);
        Log.e("cardDataList", cardDataList.toString());
        if (writeCardResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", writeCardResult);
            mResultObject.put("errorMsg", "writeCardFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    // ---------------------------刷卡从设备上添加卡----------------------------------------
    /**
     * 进入刷卡添加卡模式结果
     */
    final LibInterface.ManagerCallback swipeAddCardModelOldCallback = new LibInterface.ManagerCallback() {
        // Mode-entry listener for the single-stage flow. It answers JavaScript as soon as the
        // device enters card-adding mode and does not fetch a card number.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "swipeAddCardModelSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "swipeAddCardModelTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "swipeAddCardModelFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("进入登记卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Puts the device into card-adding mode and replies on entry, unlike getSwipeAddCardno, which
     * waits for a card.
     */
    @JSMethod(uiThread = true)
    public void swipeAddCardModel(JSONObject devObject, final JSCallback callback){
        Log.e("进入登记卡模式设备信息", String.valueOf(devObject.getString("devSn")));
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");

        // Same SDK entry point as the two-stage flow; only the listener differs.
        int swipeAddCardModelStatus = LibDevModel.swipeAddCardModel(WXEnvironment.getApplication(), mDevModel, swipeAddCardModelOldCallback);
        if (swipeAddCardModelStatus != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", swipeAddCardModelStatus);
            mResultObject.put("errorMsg", "swipeAddCardModelFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    /**
     * 退出当前刷卡登记卡模式结果
     */
    final LibInterface.ManagerCallback existSwipeCardAddModelOldCallback = new LibInterface.ManagerCallback() {
        // Reports leaving card-adding mode; 48 gets the timeout message.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "existSwipeCardAddModelSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "existSwipeCardAddModelTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "existSwipeCardAddModelFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("退出当前刷卡登记卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Takes the device out of card-adding mode.
     */
    @JSMethod(uiThread = true)
    public void existSwipeCardAddModel(JSONObject devObject, final JSCallback callback){
        Log.e("退出当前刷卡登记卡模式设备信息", String.valueOf(devObject.getString("devSn")));
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // Zero parks the callback; anything else is answered as existSwipeCardAddModelFailure.
        int iResult = LibDevModel.existSwipeCardAddModel(WXEnvironment.getApplication(), mDevModel, existSwipeCardAddModelOldCallback);
        if (iResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", iResult);
            mResultObject.put("errorMsg", "existSwipeCardAddModelFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }


    /**
     * 进入删除卡模式结果
     */
    final LibInterface.ManagerCallback swipeCardDeleteModelOldCallback = new LibInterface.ManagerCallback() {
        // Reports entry into card-deleting mode; 48 gets the timeout message.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "swipeCardDeleteModelSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "swipeCardDeleteModelTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "swipeCardDeleteModelFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("进入删除卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Puts the device into card-deleting mode, with the result delivered through
     * swipeCardDeleteModelOldCallback.
     */
    @JSMethod(uiThread = true)
    public void swipeCardDeleteModel(JSONObject devObject, final JSCallback callback){
        Log.e("进入删除卡模式设备信息", String.valueOf(devObject.getString("devSn")));
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");

        // Rejected calls are answered at once; accepted ones wait in mJsCallback.
        int iResult = LibDevModel.swipeCardDeleteModel(WXEnvironment.getApplication(), mDevModel, swipeCardDeleteModelOldCallback);
        if (iResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", iResult);
            mResultObject.put("errorMsg", "swipeCardDeleteModelFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }
    /**
     * 退出当前刷卡删除卡模式结果
     */
    final LibInterface.ManagerCallback existSwipeCardDeleteModelOldCallback = new LibInterface.ManagerCallback() {
        // Reports leaving card-deleting mode; 48 gets the timeout message.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "existSwipeCardDeleteModelSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "existSwipeCardDeleteModelTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "existSwipeCardDeleteModelFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("退出当前刷卡删除卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Takes the device out of card-deleting mode.
     */
    @JSMethod(uiThread = true)
    public void existSwipeCardDeleteModel(JSONObject devObject, final JSCallback callback){
        Log.e("退出当前刷卡删除卡模式设备信息", String.valueOf(devObject.getString("devSn")));
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");

        // Same parking rule as the other mode calls: zero waits for the listener, nonzero is
        // answered now.
        int iResult = LibDevModel.existSwipeCardDeleteModel(WXEnvironment.getApplication(), mDevModel, existSwipeCardDeleteModelOldCallback);
        if (iResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", iResult);
            mResultObject.put("errorMsg", "existSwipeCardDeleteModelFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    // ---------------------------删除卡----------------------------------------------------------------
    /**
     * 删卡结果
     */
    final LibInterface.ManagerCallback deleteCardCallback = new LibInterface.ManagerCallback() {
        // Reports the card deletion outcome; 48 maps to deleteCardTimeOut.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "deleteCardSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "deleteCardTimeOut");
                    } else {
                        mResultObject.put("errorMsg", "deleteCardFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("删卡结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Deletes the listed cards from the device; cardNos uses the same comma-separated form as
     * writeCard.
     */
    @JSMethod(uiThread = true)
    public void deleteCard(JSONObject devObject, String cardNos, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // For example, "1001,1002" becomes ["1001","1002"], passed to deleteCard in that order.
        List<String> cardDataList = Arrays.asList(cardNos.split(","));
        int deleteCardResult = LibDevModel.deleteCard(WXEnvironment.getApplication(), mDevModel, cardDataList, deleteCardCallback);
        Log.e("卡号", cardNos);
        Log.e("cardDataList", cardDataList.toString());
        if (deleteCardResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", deleteCardResult);
            mResultObject.put("errorMsg", "deleteCardFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }
    // ---------------------------读取设备卡号 ----------------------------------------------------------------
    /**
     * 读取设备卡号结果
     */
    final LibInterface.ReadCardCallback getCardNumbersFromDeviceCallback = new LibInterface.ReadCardCallback() {
        // Delivers the card list read from the device. data.cardNo holds the list and data.cardNum
        // the count the SDK reported.
        @Override
        public void onResult(int iResultCode, int iCardNums, ArrayList<String> alCardDatas) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0){
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "读取设备卡号成功");
                    JSONObject data = new JSONObject();
                    data.put("cardNo", alCardDatas);
                    data.put("cardNum", iCardNums);
                    mResultObject.put("data", data);
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    // Code 14 gets the no-card-data message, 48 the timeout message, and anything
                    // else the generic read failure.
                    if (iResultCode == 14){
                        mResultObject.put("errorMsg", "暂无卡数据");
                    }else if (iResultCode == 48){
                        mResultObject.put("errorMsg", "读取设备卡号超时");
                    }else{
                        mResultObject.put("errorMsg", "读取设备卡号失败");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取卡号结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
                // Also clears the shared device field, which ends any two-stage enrolment flow
                // still waiting to fire.
                mDevModel = null;
            }
        }

        // Progress updates are ignored; only the final result answers JavaScript.
        @Override
        public void onProgress(int i, int i1) {

        }
    };

    /**
     * Reads all card numbers stored on the device; the result comes through
     * getCardNumbersFromDeviceCallback.
     */
    @JSMethod(uiThread = true)
    public void getCardNumbersFromDevice(JSONObject devObject, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        // On rejection it replies, clears mJsCallback and clears the shared device field as well.
        int getCardnoResult = LibDevModel.getCardNumbersFromDevice(WXEnvironment.getApplication(), mDevModel, getCardNumbersFromDeviceCallback);
        if (getCardnoResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", getCardnoResult);
            mResultObject.put("errorMsg", "读取设备卡号失败");
            callback.invoke(mResultObject);
            Log.e("读取设备卡号失败详情", mResultObject.toString());
            mResultObject = null;
            mJsCallback = null;
            this.mDevModel = null;
        }else{
            Log.e("读取设备卡号操作成功", "");
            mJsCallback = callback;
        }
    }
    // ---------------------------设备系统配置----------------------------------------------------------------
    /**
     * 配置设备结果
     */
    final LibInterface.ManagerCallback setDeviceConfigCallback = new LibInterface.ManagerCallback() {
        // Reports the device-settings write; 48 gets setDeviceConfigTimeOut.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0){
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "setDeviceConfigSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48){
                        mResultObject.put("errorMsg", "setDeviceConfigTimeOut");
                    }else{
                        mResultObject.put("errorMsg", "setDeviceConfigFailure");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("设置蓝牙开锁时长结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Writes three device settings in one call; wiegandValue, openDelay and controlWay must all be
     * present because each is unboxed into an int.
     */
    @JSMethod(uiThread = true)
    public void setDeviceConfig(JSONObject devObject, JSONObject obj, final JSCallback callback){
        Log.e("获取设备信息结果", String.valueOf(devObject.getString("devSn")));
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");
        int timeValue = obj.getInteger("wiegandValue");
        int openDelay = obj.getInteger("openDelay");
        int controlWay = obj.getInteger("controlWay");
        Log.e("开始配置蓝牙开门时长--结果", timeValue + "");
        // Argument order to the SDK is wiegandValue, openDelay, controlWay.
        int setDeviceConfigResult = LibDevModel.setDeviceConfig(WXEnvironment.getApplication(), mDevModel, timeValue, openDelay, controlWay, setDeviceConfigCallback);
        if (setDeviceConfigResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setDeviceConfigResult);
            mResultObject.put("errorMsg", "setDeviceConfigFailure");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }

    /**
     * 同步设备时间结果
     */
    final LibInterface.ManagerCallback syncDeviceTimeCallback = new LibInterface.ManagerCallback() {

        // Reports time synchronisation; 48 gets the timeout message.
        @Override
        public void setResult(int iResultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {

                if (iResultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SyncDeviceTimeSuccess");
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    if (iResultCode == 48) {
                        mResultObject.put("errorMsg", "Result Error Timer Out");
                    } else {
                        mResultObject.put("errorMsg", "SyncDeviceTimeFailed");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("同步时间结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Sets the device clock; currentMillis is passed to the SDK as the string JavaScript sent,
     * without parsing.
     */
    @JSMethod(uiThread = true)
    public void syncDeviceTime(JSONObject devObject, String currentMillis, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");

        // Zero parks the callback until syncDeviceTimeCallback; nonzero is answered as
        // SyncDeviceTimeFailed.
        int syncDeviceTimeResult = LibDevModel.syncDeviceTime(WXEnvironment.getApplication(), mDevModel, currentMillis, syncDeviceTimeCallback);
        if (syncDeviceTimeResult != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", syncDeviceTimeResult);
            mResultObject.put("errorMsg", "SyncDeviceTimeFailed");
            callback.invoke(mResultObject);
            mResultObject = null;
        }else{
            mJsCallback = callback;
        }
    }
    // ---------------------------近场开门----------------------------------------------------------------

    @JSMethod(uiThread = true)
    public void openNearField(JSONObject param){
        // The Weex instance context is cast to Activity, which startBackgroudMode requires; a
        // non-Activity context throws ClassCastException here.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        autoService = new Intent(WXEnvironment.getApplication(), AutoOpenService.class);
        Log.e("SDK", "调用近场开门");
        Log.e("param", param.toString());
        // true starts the service and background scanning; false only stops the service. This
        // method never invokes any JS callback.
        if(param.getBoolean("isOpenNearField")){
            WXEnvironment.getApplication().startService(autoService);
            // Each background scan batch opens at most one door: the first scanned device whose SN
            // is in allDevList.
            AutoOpenService.startBackgroudMode(activity, new ScanCallBackSort() {

                @Override
                public void onScanResultAtOnce(String devSn, int devRssi) {
                }

                @Override
                public void onScanResult(ArrayList<Map<String, Integer>> devList) {
                    // An empty allDevList, meaning sendDevListToNative was never called or sent no
                    // devices, shows a toast and opens nothing.
                    if (allDevList == null || allDevList.size() == 0) {
                        Toast.makeText(WXEnvironment.getApplication(), "当前账号没有权限设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty scan batch shows a toast asking for location permission and
                    // proximity.
                    if (devList == null || devList.size() == 0) {
                        Toast.makeText(WXEnvironment.getApplication(), "没有扫描到任何设备，请确保打开定位权限并靠近设备", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 按设备SN号建立设备信息映射
                    Map<String, Object> devDomMap = new HashMap<String, Object>();
                    for (JSONObject devInfoObject : allDevList) {
                        devDomMap.put(devInfoObject.getString("devSn"), devInfoObject);
                    }
                    Log.e("devDomMap", devDomMap.keySet().toString());
                    // 按扫描顺序（信号最强在前）打开第一个有权限的设备
                    for (Map<String, Integer> scanDev : devList) {
                        // Each scanned entry is a map whose keys are device SNs; the first key
                        // found in devDomMap wins.
                        for (String devSn : scanDev.keySet()) {
                            if (devDomMap.containsKey(devSn)) {
                                JSONObject devObject = (JSONObject) devDomMap.get(devSn);
                                LibDevModel mDevModel = new LibDevModel();
                                mDevModel.devSn = devObject.getString("devSn");
                                mDevModel.devMac = devObject.getString("devMac");
                                mDevModel.devType = devObject.getInteger("deviceModelValue");
                                mDevModel.eKey = devObject.getString("appEkey");
                                // The result goes to bluetoothOpenDoorCallback and is dropped
                                // unless a blueToothOpenDoor request is pending, in which case
                                // that request's callback receives this result.
                                LibDevModel.openDoor(WXEnvironment.getApplication(), mDevModel, bluetoothOpenDoorCallback);
                                return;
                            }
                        }
                    }
                }
            });
        }else{
            // Stops the service with an Intent for the same component that startService used.
            WXEnvironment.getApplication().stopService(autoService);
        }
    }
    // ---------------------------从设备获取最近一次开门记录----------------------------------------------------------------
    /**
     * 从设备获取开门记录结果
     */
    final LibInterface.ReadOpenRecordCallback readOpenRecordCallback = new LibInterface.ReadOpenRecordCallback() {
        // Delivers open-door records read from the device; the SDK's record list is placed
        // directly under data.
        @Override
        public void onResult(int iResultCode, int iRecordNums, ArrayList<Map> alRecords) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (iResultCode == 0){
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "从设备获取开门记录成功");
                    JSONObject data = new JSONObject();
                    Log.e("从设备获取开门记录结果", alRecords.toString());
                    mResultObject.put("data", alRecords);
                } else {
                    mResultObject.put("errorCode", iResultCode);
                    // 48 gets the timeout message; other nonzero codes get the generic failure
                    // message.
                    if (iResultCode == 48){
                        mResultObject.put("errorMsg", "从设备获取开门记录超时");
                    }else{
                        mResultObject.put("errorMsg", "从设备获取开门记录失败");
                    }
                }
                mJsCallback.invoke(mResultObject);
                Log.e("从设备获取开门记录返回值结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
                // Also clears the shared device field, like the card-list reader.
                mDevModel = null;
            }
        }

        // Progress updates are ignored.
        @Override
        public void onProgress(int i, int i1) {

        }
    };

    /**
     * Reads open-door records from the device; the reply arrives through readOpenRecordCallback.
     */
    @JSMethod(uiThread = true)
    public void getRecentOpenDoorRecordFromDevice(JSONObject devObject, final JSCallback callback){
        LibDevModel mDevModel = new LibDevModel();
        // 设置设备SN号
        mDevModel.devSn = devObject.getString("devSn");
        // 设置设备MAC
        mDevModel.devMac = devObject.getString("devMac");
        // 设置设备类型
        mDevModel.devType = devObject.getInteger("deviceModelValue");
        // 设置设备SDK密钥
        mDevModel.eKey = devObject.getString("appEkey");

        // The count argument is fixed at 1.
        int recordFromDeviceRet = LibDevModel.getRecentOpenDoorRecordFromDevice(WXEnvironment.getApplication(), mDevModel, 1, readOpenRecordCallback);
        // On rejection it replies, clears mJsCallback and clears the shared device field.
        if (recordFromDeviceRet != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", recordFromDeviceRet);
            mResultObject.put("errorMsg", "从设备获取开门记录失败");
            callback.invoke(mResultObject);
            Log.e("从设备获取开门记录失败详情", mResultObject.toString());
            mResultObject = null;
            mJsCallback = null;
            this.mDevModel = null;
        }else{
            mJsCallback = callback;
            Log.e("recordFromDeviceRet", recordFromDeviceRet + "");
        }
    }

    /**
     * Replaces the native copy of the device list used by near-field opening and always replies
     * once.
     */
    @JSMethod(uiThread = false)
    public void sendDevListToNative(JSONObject param, final JSCallback callback){
        mResultObject = new JSONObject();
        // A missing "allDevList" key yields null; iterating it then throws inside the try, and
        // JavaScript receives errorCode 1000.
        JSONArray devObjectList = param.getJSONArray("allDevList");
        // The old list is cleared before parsing, so a failed push leaves only the entries added
        // before the error.
        if(!allDevList.isEmpty()){
            allDevList.clear();
        }
        try {
            for(Object obj : devObjectList){
                // Each element is converted with toJSON and cast to JSONObject; a non-object
                // element throws ClassCastException and ends the loop.
                JSONObject devObject = (JSONObject) JSONObject.toJSON(obj);
                allDevList.add(devObject);
            }
            mResultObject.put("errorCode", 0);
            mResultObject.put("errorMsg", "获取设备列表成功");
        } catch (Exception e) {
            e.printStackTrace();
            mResultObject.put("errorCode", 1000);
            mResultObject.put("errorMsg", "获取设备列表失败");
        }finally {
            // The finally block guarantees exactly one reply, whether the copy succeeded or
            // failed.
            callback.invoke(mResultObject);
            mResultObject = null;
            // A missing "allDevList" is logged as 0 devices.
            Log.e("设备列表", (devObjectList == null ? 0 : devObjectList.size()) + "");
        }
    }
    /**
     * 获取wifi列表
     */
    @JSMethod(uiThread = false)
    public void getWifiList(final JSCallback callback) {
        // Runs off the UI thread and returns the visible Wi-Fi networks, one entry per distinct
        // name and security combination.
        WifiManager wifiManager = (WifiManager) WXEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a scan, so getScanResults returns the most recent completed
        // results, which may come from an earlier scan.
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        List<ScanResult> compareResult = new ArrayList<>();
        ArrayList<JSONObject> wifiList = new ArrayList<JSONObject>();
        if (results != null && results.size() > 0) {
            HashMap<String,Integer> hashMap = new HashMap<String,Integer>();
            for (int i = 0; i < results.size(); i++) {
                ScanResult scanResult = results.get(i);
                // Networks with an empty SSID, as hidden networks report, are skipped.
                if (!(scanResult.SSID.isEmpty())) {
                    // The dedupe key joins SSID and capabilities, so two access points named
                    // "Home" with identical capabilities give one entry, the first seen with its
                    // level. The same name with different security is listed twice.
                    String key = scanResult.SSID+" "+scanResult.capabilities;
                    if (!hashMap.containsKey(key)) {
                        hashMap.put(key, i);
                        JSONObject wifiObject = new JSONObject();
                        wifiObject.put("SSID", scanResult.SSID);
                        wifiObject.put("level", scanResult.level);
                        wifiList.add(wifiObject);
                        compareResult.add(scanResult);
                    }
                }
            }
        }else{
            Log.e("wifi搜索", "没有搜索到wifi");
        }
        Log.e("wifi列表111", wifiList.toString());
        // The reply is always errorCode 0, even when no networks were found and data is an empty
        // list.
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", wifiList);
        callback.invoke(mResultObject);
        mResultObject = null;

    }


    /**
     * Releases nothing on destroy: pending callbacks, the stored device and a running near-field
     * service are all left as they are.
     */
    @Override
    public void destroy() {

    }
}
