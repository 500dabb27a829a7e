/*
 * Bridges JavaScript calls from a Weex page to a door-controller SDK (LibDevModel), a video-call
 * SDK (DMVPhoneModel) and Android Wi-Fi scanning, and answers through JSCallback objects carrying
 * errorCode, errorMsg and sometimes data or time. Asynchronous device operations park the caller's
 * callback in a field; the matching ManagerCallback then replies once and clears it. A nonzero
 * start status is answered at once instead. The device list pushed by sendDevListToNative is the
 * permission list that openNearField later matches against background scan results, so that call
 * must come first for hands-free opening to find any door.
 */
package uni.dcloud.io.uniplugin_pluginmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.inter.DMModelCallBack;
import com.veltebex.vphone.inter.DMVPhoneModel;
import com.synotor.sdk.AutoOpenService;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.synotor.sdk.ScanCallBackSort;
import com.synotor.sdk.ScanCallback;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushMessage;
import com.ixnotia.utils.ChangeServerUtil;
import com.ixnotia.utils.ServerContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类描述: uniapp插件
 */
public class PluginModule extends WXSDKEngine.DestroyableModule {
    /**
     * Scratch reply object reused by almost every method and SDK callback. Each builder assigns a
     * fresh JSONObject before filling it, and most set it back to null after invoking the
     * callback, so one reply's data is never carried into the next.
     */
    private JSONObject mResultObject = new JSONObject();
    /**
     * Callback from the latest pushMessage call. Scheduled runnables read this field only when
     * they fire, so a later pushMessage changes who receives a message scheduled earlier.
     */
    private JSCallback mPullMessageCallback;
    /**
     * Caller waiting on blueToothScanDevice; onScanResult replies to it and then clears it.
     */
    private JSCallback mScanCallback;
    /**
     * Intent naming AutoOpenService, rebuilt on every openNearField call. Because it names the
     * same component, stopping with a new Intent targets the service started by an earlier call.
     */
    private Intent autoService;
    /**
     * Single pending-reply slot shared by setServerIP, configWifi, setDeviceStaticIP,
     * setReadSectorKey, getDeviceConfig and syncDeviceTime. A second request started before the
     * first result arrives replaces the stored callback, so only the newest caller gets the reply.
     */
    private JSCallback mJsCallback;
    /** The pending loginVPhoneServer reply; callAccount answers its own callback. */
    private JSCallback mLoginCallback;
    /**
     * Caller of a pending blueToothOpenDoor. While non-null it blocks new open requests, and the
     * shared callback reports to it and then clears it.
     */
    private JSCallback mOpenDoorCallback;
    /**
     * Start time in epoch milliseconds. Both blueToothScanDevice and blueToothOpenDoor write it,
     * and their callbacks subtract it to fill "time", so an overlapping scan and open overwrite
     * each other's start.
     */
    private Long startTime;
    /**
     * Devices the account may open. sendDevListToNative replaces the whole list and openNearField
     * reads it; each entry needs devSn, devMac, deviceModelValue and appEkey.
     */
    private ArrayList<JSONObject> allDevList = new ArrayList<>();
    /**
     * envType and appName are reported by getAppParam and logged at login; nothing in this class
     * changes them.
     */
    private Integer envType = 1;
    private String appName = "TOPKEEPER";
    private WebView mWebView;

    /**
     * Replies synchronously with the default Locale's toString as data.language, for example
     * "zh_CN" for a language-plus-country locale or "en" when no country is set.
     */
    @JSMethod(uiThread = false)
    public void getSystemInfo(JSCallback result) {
        mResultObject = new JSONObject();
        Locale locale = Locale.getDefault();
        String language = locale.toString();
        JSONObject localeObject = new JSONObject();
        localeObject.put("language", language);
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", localeObject);
        result.invoke(mResultObject);
        mResultObject = null;
    }


    @Override
    public void destroy() {
    }

    /**
     * Records startTime so onScanResult can report the elapsed time, then starts the scan. On
     * start status 0 the reply comes later from scanCallback; any other status is returned at once
     * as errorCode with "scanFailure".
     */
    @JSMethod(uiThread = false)
    public void blueToothScanDevice(JSCallback result) {
        mScanCallback = result; // 保存回调函数
        startTime = new Date().getTime();
        int scanResult = LibDevModel.scanDevice(WXEnvironment.getApplication(), false, 1300, scanCallback);
        if (scanResult == 0) {
            Log.e("scanResult", scanResult + "");
        } else {
            // 开始扫描失败
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", scanResult);
            mResultObject.put("errorMsg", "scanFailure");
            result.invoke(mResultObject);
        }
    }

    // 扫描结果回调函数
    ScanCallback scanCallback = new ScanCallback() {

        // Pairs the SDK's two parallel lists by index into data entries of devSn and RSSI, so
        // signArrayList must be at least as long as arrayList or get(i) throws. Example:
        // ["A1","B2"] with [-58,-71] gives [{devSn:"A1",RSSI:-58},{devSn:"B2",RSSI:-71}]. The list
        // here is a local that shadows the allDevList field, which stays untouched.
        @Override
        public void onScanResult(ArrayList<String> arrayList, ArrayList<Integer> signArrayList) {
            // 扫描返回的所有设备列表
            ArrayList<JSONObject> allDevList = new ArrayList<>();

            Log.e("scanDeviceList", arrayList + "");

            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject scanDeviceObject = new JSONObject();
                scanDeviceObject.put("devSn", arrayList.get(i));
                scanDeviceObject.put("RSSI", signArrayList.get(i));
                allDevList.add(scanDeviceObject);
            }

            Log.e("deviceObjectList", allDevList + "");

            mResultObject = new JSONObject();
            mResultObject.put("errorCode", 0);
            mResultObject.put("errorMsg", "ok");
            mResultObject.put("data", allDevList);
            // Elapsed time is now minus startTime. A scan started at 1,000,000 ms and answered at
            // 1,001,300 ms reports "1300ms".
            long scanTimes = new Date().getTime() - startTime;
            mResultObject.put("time", scanTimes + "ms");
            Log.e("蓝牙扫描结果", mResultObject.toString());
            // The stored callback is cleared after the reply, so each scan request gets exactly
            // one result; a result with no scan waiting is dropped.
            if (mScanCallback != null) {
                mScanCallback.invoke(mResultObject);
            }

            // 释放回调函数和临时变量
            mScanCallback = null;
            mResultObject = null;
        }

        // Per-device results delivered one at a time are ignored; only the batched list in
        // onScanResult reaches JavaScript.
        @Override
        public void onScanResultAtOnce(String devSn, int rssi) {
        }
    };

    /**
     * While an earlier open is still waiting, this call returns without ever invoking result. On
     * start status 0 the caller is parked in mOpenDoorCallback for the shared callback; any other
     * status is answered immediately as errorCode.
     */
    @JSMethod(uiThread = true)
    public void blueToothOpenDoor(JSONObject openDoorObject, JSCallback result) {
        // 正在开门中
        if (mOpenDoorCallback != null) {
            return;
        }

        // Every device method reads the same four keys from its device object: devSn, devMac,
        // deviceModelValue and appEkey.
        LibDevModel model = new LibDevModel();
        model.devSn = openDoorObject.getString("devSn");
        model.devMac = openDoorObject.getString("devMac");
        model.devType = openDoorObject.getInteger("deviceModelValue");
        model.eKey = openDoorObject.getString("appEkey");

        System.out.println("model.devSn=" + model.devSn + ", model.devType=" + model.devType + ", model.devMac=" + model.devMac);
        startTime = new Date().getTime();
        int openDoorStatus = LibDevModel.openDoor(WXEnvironment.getApplication(), model, callback);
        Log.e("蓝牙开门结果", openDoorStatus + "");
        if (openDoorStatus == 0) {
            // The caller is stored only after openDoor accepts the request, so a rejected request
            // leaves the slot free for the next attempt.
            mOpenDoorCallback = result;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", openDoorStatus);
            mResultObject.put("errorMsg", "open door fail");
            result.invoke(mResultObject);
        }
    }


    /**
     * Result handler for every door open, from blueToothOpenDoor and from the near-field path in
     * openNearField. It builds and sends a reply only when mOpenDoorCallback is set; a result
     * arriving while no JavaScript caller waits is discarded without a log line.
     */
    final LibInterface.ManagerCallback callback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int status, Bundle bundle) {
            mResultObject = new JSONObject();

            // 仍然在开门中
            if (mOpenDoorCallback != null) {
                mResultObject.put("errorCode", status);

                if (status == 0) {
                    mResultObject.put("errorMsg", "open door successfully");

                    // 记录开门耗时
                    long openTime = new Date().getTime() - startTime;
                    // Example: an open started at 5,000 ms whose success arrives at 5,850 ms
                    // reports "850ms"; failures carry no time field.
                    mResultObject.put("time", openTime + "ms");

                } else {
                    mResultObject.put("errorMsg", "open door fail");
                }

                mOpenDoorCallback.invoke(mResultObject);
                Log.e("蓝牙开门结果", mResultObject.toString());

                // 恢复统一状态
                mOpenDoorCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Replies to the caller parked by setServerIP, with the raw status as errorCode and a success
     * or failure text chosen by status == 0.
     */
    final LibInterface.ManagerCallback setServerIPCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int status, Bundle bundle) {
            mResultObject = new JSONObject();

            if (mJsCallback != null) {
                mResultObject.put("errorCode", status);

                if (status == 0) {
                    mResultObject.put("errorMsg", "Set server ip successfully");
                } else {
                    mResultObject.put("errorMsg", "Set server ip fail");
                }

                mJsCallback.invoke(mResultObject);
                Log.e("设置设备连接服务器地址结果", mResultObject.toString());

                // 恢复统一状态
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * configParam must contain port, because getInteger's result is unboxed for Bundle.putInt; a
     * missing port throws NullPointerException before the SDK is called. The address is passed as
     * the string given, without checks here.
     */
    @JSMethod(uiThread = true)
    public void setServerIP(JSONObject devObject, JSONObject configParam, JSCallback result) {

        LibDevModel model = new LibDevModel();

        model.devSn = devObject.getString("devSn");
        model.devMac = devObject.getString("devMac");
        model.devType = devObject.getInteger("deviceModelValue");
        model.eKey = devObject.getString("appEkey");

        Bundle bundle = new Bundle();
        bundle.putString("com.synotor.sdk.ConstantsUtils.SERVER_IP", configParam.getString("ipAddress"));
        bundle.putInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT", configParam.getInteger("port"));

        Log.e("configParam", configParam.toString());
        int setServerIpStatus = LibDevModel.setServerIP(WXEnvironment.getApplication(),
                model, bundle, setServerIPCallback);
        // Only an accepted request parks the caller; setServerIPCallback clears the slot after
        // replying.
        if (setServerIpStatus == 0) {
            mJsCallback = result;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setServerIpStatus);
            mResultObject.put("errorMsg", "Set server ip fail");
            result.invoke(mResultObject);
            mResultObject = null;
        }
    }

    /**
     * Same reply shape as setServerIPCallback, with Wi-Fi success and failure texts.
     */
    final LibInterface.ManagerCallback configWifiCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int status, Bundle bundle) {
            mResultObject = new JSONObject();

            if (mJsCallback != null) {
                mResultObject.put("errorCode", status);

                if (status == 0) {
                    mResultObject.put("errorMsg", "Config wifi successfully");
                } else {
                    mResultObject.put("errorMsg", "Config wifi fail");
                }

                mJsCallback.invoke(mResultObject);
                Log.e("蓝牙配置wifi结果", mResultObject.toString());

                // 恢复统一状态
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Sends SSID, password, server address and port in one bundle. As in setServerIP, a missing
     * port throws while being unboxed, before anything is sent.
     */
    @JSMethod(uiThread = true)
    public void configWifi(JSONObject devObject, JSONObject configParam, JSCallback result) {

        LibDevModel model = new LibDevModel();

        model.devSn = devObject.getString("devSn");
        model.devMac = devObject.getString("devMac");
        model.devType = devObject.getInteger("deviceModelValue");
        model.eKey = devObject.getString("appEkey");

        Bundle bundle = new Bundle();
        bundle.putString("com.synotor.sdk.ConstantsUtils.AP_NAME", configParam.getString("wifiName"));
        bundle.putString("com.synotor.sdk.ConstantsUtils.AP_PASSWORD", configParam.getString("wifiPwd"));
        bundle.putString("com.synotor.sdk.ConstantsUtils.IP_ADDRESS", configParam.getString("ipAddress"));
        bundle.putInt("com.synotor.sdk.ConstantsUtils.PORT", configParam.getInteger("port"));

        Log.e("devSn", model.devSn);
        Log.e("devType", model.devType + "");
        Log.e("devMac", model.devMac);
        Log.e("configParam", configParam.toString());

        int setServerIpStatus = LibDevModel.configWifi(WXEnvironment.getApplication(),
                model, bundle, configWifiCallback);

        // Status 0 parks the caller for configWifiCallback; any other status is answered here with
        // that status.
        if (setServerIpStatus == 0) {
            mJsCallback = result;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setServerIpStatus);
            mResultObject.put("errorMsg", "Config wifi fail");
            result.invoke(mResultObject);
            mResultObject = null;
        }
    }

    /**
     * Maps the static-IP result three ways: 0 gives errorCode 0 with the success text, 48 keeps
     * its code with "Result Error Timer Out", and any other code keeps its code with the generic
     * failure text. Example: code 48 gives {errorCode:48, errorMsg:"Result Error Timer Out"}.
     */
    final LibInterface.ManagerCallback setDeviceStaticIPCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int code, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (code == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SetDeviceStaicIPSuccess");
                } else { // 操作失败
                    mResultObject.put("errorCode", code);

                    if (code == 48) {
                        mResultObject.put("errorMsg", "Result Error Timer Out");
                    } else {
                        mResultObject.put("errorMsg", "SetDeviceStaicIPFailed");
                    }
                }

                mJsCallback.invoke(mResultObject);
                Log.e("配置设备IP地址结果", mResultObject.toString());

                // 恢复统一状态
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Sends the DHCP flag, static IP, gateway, subnet mask and DNS server. All of it runs inside a
     * try block: a missing dhcpEnable, which is unboxed for putInt, or any exception from the SDK
     * call is only logged, and in that case result is never invoked.
     */
    @JSMethod(uiThread = true)
    public void setDeviceStaticIP(JSONObject devObject, JSONObject configParam, JSCallback result) {

        try {
            LibDevModel model = new LibDevModel();

            model.devSn = devObject.getString("devSn");
            model.devMac = devObject.getString("devMac");
            model.devType = devObject.getInteger("deviceModelValue");
            model.eKey = devObject.getString("appEkey");

            Bundle bundle = new Bundle();
            bundle.putInt("com.synotor.sdk.ConstantsUtils.DHCP_ENABLE", configParam.getInteger("dhcpEnable"));
            bundle.putString("com.synotor.sdk.ConstantsUtils.STATIC_IP", configParam.getString("staticIP"));
            bundle.putString("com.synotor.sdk.ConstantsUtils.GATEWAY", configParam.getString("gateway"));
            bundle.putString("com.synotor.sdk.ConstantsUtils.SUBNET_MASK", configParam.getString("subnetMask"));
            bundle.putString("com.synotor.sdk.ConstantsUtils.DNS_SERVER", configParam.getString("dnsServer"));

            int setStaticIPStatus = LibDevModel.setDeviceStaticIP(WXEnvironment.getApplication(), model, bundle, setDeviceStaticIPCallback);
            if (setStaticIPStatus == 0) {
                mJsCallback = result;
            } else {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", setStaticIPStatus);
                mResultObject.put("errorMsg", "SetDeviceStaicIPFailed");
                result.invoke(mResultObject);
                mResultObject = null;
            }
        } catch (Exception e) {
            Log.e("配置设备IP地址错误", "11111111111");
            e.printStackTrace();
        }
    }

    /**
     * Same three-way mapping as setDeviceStaticIPCallback, with sector-key success and failure
     * texts.
     */
    final LibInterface.ManagerCallback setReadSectorKeyCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int code, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (code == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SetReadSectorKeySuccess");
                } else { // 操作失败
                    mResultObject.put("errorCode", code);

                    if (code == 48) {
                        mResultObject.put("errorMsg", "Result Error Timer Out");
                    } else {
                        mResultObject.put("errorMsg", "SetReadSectorKeyFailure");
                    }
                }

                mJsCallback.invoke(mResultObject);
                Log.e("配置读卡扇区密钥结果", mResultObject.toString());

                // 恢复统一状态
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * devId and mifareSector are unboxed into int locals, so both must be present in keyObject;
     * sectorKey is passed on as a string.
     */
    @JSMethod(uiThread = true)
    public void setReadSectorKey(JSONObject devObject, JSONObject keyObject, JSCallback result) {

        LibDevModel model = new LibDevModel();
        model.devSn = devObject.getString("devSn");
        model.devMac = devObject.getString("devMac");
        model.devType = devObject.getInteger("deviceModelValue");
        model.eKey = devObject.getString("appEkey");

        int devId = keyObject.getInteger("devId");
        int mifareSector = keyObject.getInteger("mifareSector");
        String sectorKey = keyObject.getString("sectorKey");

        int setReadSectorKeyStatus = LibDevModel.setReadSectorKey(WXEnvironment.getApplication(), model, devId, mifareSector, sectorKey, setReadSectorKeyCallback);
        if (setReadSectorKeyStatus == 0) {
            mJsCallback = result;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setReadSectorKeyStatus);
            mResultObject.put("errorMsg", "SetReadSectorKeyFailure");
            result.invoke(mResultObject);
            mResultObject = null;
        }
    }

    /**
     * On success, flattens the device's configuration Bundle into data. Bundle.getInt gives 0 and
     * getString gives null for absent keys, so fields the device did not send come out as 0 or
     * null instead of failing. The finally block attaches data even if a read throws, so the reply
     * then holds only the fields read before the exception. Failure codes become "Failure:" plus
     * the code, for example "Failure:7".
     */
    final LibInterface.ManagerCallback getDeviceConfigCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int code, Bundle bundle) {
            mResultObject = new JSONObject();

            if (mJsCallback != null) {
                if (code == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "GetDeviceConfigSuccess");

                    // System Config
                    JSONObject sysConfigObject = new JSONObject();

                    try {
                        sysConfigObject.put("openDelay", bundle.getInt("com.synotor.sdk.ConstantsUtils.OPEN_DELAY"));
                        sysConfigObject.put("controlWay", bundle.getInt("com.synotor.sdk.ConstantsUtils.CONTROL"));
                        sysConfigObject.put("wiegand", bundle.getInt("com.synotor.sdk.ConstantsUtils.WIEGAND"));
                        sysConfigObject.put("regPhoneNums", bundle.getInt("com.synotor.sdk.ConstantsUtils.REG_PHONE_NUMS"));
                        sysConfigObject.put("regCardNums", bundle.getInt("com.synotor.sdk.ConstantsUtils.REG_CARDS_NUMS"));

                        sysConfigObject.put("systemVersion", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEV_VERSION"));
                        sysConfigObject.put("maxContainer", bundle.getInt("com.synotor.sdk.ConstantsUtils.MAX_CONTAINER"));
                        sysConfigObject.put("deviceDoorNo", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEVICE_DOOR_NO"));
                        sysConfigObject.put("mifareSector", bundle.getInt("com.synotor.sdk.ConstantsUtils.MIFARE_SECTION"));
                        sysConfigObject.put("sectorKey", bundle.getString("com.synotor.sdk.ConstantsUtils.TMP_DEV_KEY"));

                        // Lib Config
                        sysConfigObject.put("devType", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEV_TYPE"));
                        sysConfigObject.put("serverIp", bundle.getString("com.synotor.sdk.ConstantsUtils.SERVER_IP"));
                        sysConfigObject.put("serverPort", bundle.getInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT"));
                        sysConfigObject.put("wifiName", bundle.getString("com.synotor.sdk.ConstantsUtils.WIFI_NAME"));
                        sysConfigObject.put("wifiPwd", bundle.getString("com.synotor.sdk.ConstantsUtils.WIFI_PWD"));
                        sysConfigObject.put("deviceConfigFunction", bundle.getInt("com.synotor.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION"));

                        sysConfigObject.put("deviceDate", bundle.getString("com.synotor.sdk.ConstantsUtils.DEVICE_DATE"));
                    } catch (Exception ex) {
                        Log.e("异常信息", ex.toString());
                        ex.printStackTrace();
                    } finally {
                        mResultObject.put("data", sysConfigObject);
                    }

                } else {
                    mResultObject.put("errorCode", code);
                    mResultObject.put("errorMsg", "Failure:" + code);
                }

                mJsCallback.invoke(mResultObject);
                Log.e("获取设备系统信息结果", mResultObject.toString());

                // 恢复统一状态
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Starts the configuration read; the whole reply, including data, comes from
     * getDeviceConfigCallback.
     */
    @JSMethod(uiThread = true)
    public void getDeviceConfig(JSONObject devObject, JSCallback result) {

        LibDevModel model = new LibDevModel();
        model.devSn = devObject.getString("devSn");
        model.devMac = devObject.getString("devMac");
        model.devType = devObject.getInteger("deviceModelValue");
        model.eKey = devObject.getString("appEkey");

        int setReadSectorKeyStatus = LibDevModel.getDeviceConfig(WXEnvironment.getApplication(), model, getDeviceConfigCallback);
        if (setReadSectorKeyStatus == 0) {
            mJsCallback = result;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setReadSectorKeyStatus);
            mResultObject.put("errorMsg", "GetDeviceConfigFailure");
            result.invoke(mResultObject);
            mResultObject = null;
        }
    }


    /**
     * Same three-way mapping as the other parameter callbacks, with time-sync texts.
     */
    final LibInterface.ManagerCallback syncDeviceTimeCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int code, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (code == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SyncDeviceTimeSuccess");
                } else { // 操作失败
                    mResultObject.put("errorCode", code);

                    if (code == 48) {
                        mResultObject.put("errorMsg", "Result Error Timer Out");
                    } else {
                        mResultObject.put("errorMsg", "SyncDeviceTimeFailed");
                    }
                }

                mJsCallback.invoke(mResultObject);
                Log.e("同步时间结果", mResultObject.toString());

                // 恢复统一状态
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * devTimeString is passed to the SDK unchanged and is not validated here.
     */
    @JSMethod(uiThread = true)
    public void syncDeviceTime(JSONObject devObject, String devTimeString, JSCallback result) {

        LibDevModel model = new LibDevModel();
        model.devSn = devObject.getString("devSn");
        model.devMac = devObject.getString("devMac");
        model.devType = devObject.getInteger("deviceModelValue");
        model.eKey = devObject.getString("appEkey");

        int setReadSectorKeyStatus = LibDevModel.syncDeviceTime(WXEnvironment.getApplication(), model, devTimeString, syncDeviceTimeCallback);
        if (setReadSectorKeyStatus == 0) {
            mJsCallback = result;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", setReadSectorKeyStatus);
            mResultObject.put("errorMsg", "SyncDeviceTimeFailed");
            result.invoke(mResultObject);
            mResultObject = null;
        }
    }


    /**
     * Starts or stops hands-free opening. With isOpenNearField true it starts AutoOpenService and
     * registers a background scan listener; with false it stops the service. Nothing is returned
     * to JavaScript, and door results go through the shared open-door callback. The key must be
     * present, because getBoolean's result is unboxed into a boolean.
     */
    @JSMethod(uiThread = true)
    public void openNearField(JSONObject openNearFieldParams) {
        // The Weex instance context is cast to Activity for startBackgroudMode, so the page must
        // be hosted in an Activity or the cast throws.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        autoService = new Intent(WXEnvironment.getApplication(), AutoOpenService.class);
        Log.e("SDK", "调用近场开门");
        Log.e("param", openNearFieldParams.toString());

        boolean isOpen = openNearFieldParams.getBoolean("isOpenNearField");
        if (isOpen) {
            WXEnvironment.getApplication().startService(autoService);
            AutoOpenService.startBackgroudMode(activity, new ScanCallBackSort() {

                @Override
                public void onScanResult(ArrayList<Map<String, Integer>> result) {
                    // The permission list is checked before the scan results. With no list from
                    // sendDevListToNative, the user sees the no-permission toast even when devices
                    // are nearby.
                    if (allDevList == null || allDevList.size() == 0) {
                        // 没有权限设备
                        Toast.makeText(WXEnvironment.getApplication(), "当前账号没有权限设备", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (result == null || result.size() == 0) {
                        // 没有找到设备
                        Toast.makeText(WXEnvironment.getApplication(), "没有扫描到任何设备，请确保打开定位权限并靠近设备", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Indexes the permission list by serial number; if two entries share a devSn,
                    // the later one wins.
                    Map<String, JSONObject> devDomMap = new HashMap<>();
                    for (JSONObject objectDom : allDevList) {
                        devDomMap.put(objectDom.getString("devSn"), objectDom);
                    }


                    Log.e("devDomMap", devDomMap.toString());

                    // 按扫描顺序（信号最强在前）打开第一个有权限的设备
                    for (Map<String, Integer> scanDevice : result) {
                        // Each scan entry is a map keyed by serial number. Only the keys are
                        // matched, and the Integer values are never read. The first match opens
                        // and returns, so at most one door opens per scan batch. Example: scan
                        // [{"B2":..},{"A1":..}] with permission for both opens B2.
                        for (String devSn : scanDevice.keySet()) {
                            if (devDomMap.containsKey(devSn)) {
                                JSONObject openDoorObject = devDomMap.get(devSn);
                                LibDevModel model = new LibDevModel();
                                model.devSn = openDoorObject.getString("devSn");
                                model.devMac = openDoorObject.getString("devMac");
                                model.devType = openDoorObject.getInteger("deviceModelValue");
                                model.eKey = openDoorObject.getString("appEkey");
                                LibDevModel.openDoor(WXEnvironment.getApplication(), model, callback);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onScanResultAtOnce(String devSn, int rssi) {

                }
            });

        } else {

            // Stopping goes through the application context, matching the startService call above.
            WXEnvironment.getApplication().stopService(autoService);

        }

    }

    /**
     * Replaces allDevList with the "allDevList" array. The old list is cleared before parsing, so
     * a failed parse leaves it empty or partly filled and the reply carries errorCode 1000. Each
     * element goes through JSONObject.toJSON and a cast, so a non-object element such as a number
     * ends the loop with a ClassCastException caught below.
     */
    @JSMethod(uiThread = false)
    public void sendDevListToNative(JSONObject allDevListJsonObject, JSCallback result) {
        mResultObject = new JSONObject();

        JSONArray allDevListJsonArray = allDevListJsonObject.getJSONArray("allDevList");
        // 清空旧内容
        if (!allDevList.isEmpty()) {
            allDevList.clear();
        }

        try {
            // 灌入新内容
            for (Object obj : allDevListJsonArray) {
                JSONObject dev = (JSONObject) JSONObject.toJSON(obj);

                allDevList.add(dev);
            }

            mResultObject.put("errorCode", 0);
            mResultObject.put("errorMsg", "获取设备列表成功");
        } catch (Exception ex) {
            ex.printStackTrace();
            mResultObject.put("errorCode", 1000);
            mResultObject.put("errorMsg", "获取设备列表失败");
        } finally {
            result.invoke(mResultObject);
            mResultObject = null;
            // If "allDevList" is missing, allDevListJsonArray is null. The loop then throws a
            // NullPointerException that the catch handles, and this log line prints null.
            Log.e("设备列表", String.valueOf(allDevListJsonArray));
        }
    }


    /**
     * Schedules one notice reply 3,600,000 ms (1000 × 60 × 60) after the call and does not repeat
     * it. The Handler binds to the calling thread's Looper. Each call adds its own pending
     * runnable, but every runnable reads mPullMessageCallback when it fires, so all of them answer
     * the newest caller.
     */
    @JSMethod(uiThread = false)
    public void pushMessage(JSCallback result) {

        mPullMessageCallback = result;

        final Handler handler = new Handler();

        Runnable runnableReset = new Runnable() {

            @Override
            public void run() {
                JSONObject callbackObj = new JSONObject();
                callbackObj.put("errorCode", 0);
                callbackObj.put("errorMsg", "公告消息更新");
                callbackObj.put("data", "");

                Log.e("Handler0开始推送", callbackObj + "");
                mPullMessageCallback.invoke(callbackObj);
            }
        };

        // 1小时后推送一次
        handler.postDelayed(runnableReset, (long) 1000 * 60 * 60);
    }

    /**
     * Sets the app server to domain before initConfig runs, switches on SDK logging and registers
     * a push listener. Of its four events, only notification arrival and click are logged; the
     * other two are ignored.
     */
    @JSMethod(uiThread = false)
    public void initDMVPhoneSDK(final String account, String domain) {
        Log.e("初始化SDK", "调用了InitDMVPhoneSDK");
        Log.e("domain", domain);

        ChangeServerUtil.getInstance().setAppServer(new ServerContainer(domain, ""));

        DMVPhoneModel.initConfig(WXEnvironment.getApplication());
        DMVPhoneModel.setLogSwitch(true); // 日志开关
        //设置推送消息监听
        DMVPhoneModel.addPushListener(new DMModelCallBack.DMPushListener() {

            @Override
            public void onReceiveCID(String brands, String token) {

            }

            @Override
            public void onReceivePassThroughMessage(TopPushMessage msg) {

            }

            @Override
            public void onNotificationMessageArrived(TopPushMessage msg) {
                Log.e("test", "onNotificationMessageArrived " + msg.getTitle() + "  content:" + msg.getContent());
            }

            @Override
            public void onNotificationMessageClicked(TopPushMessage msg) {
                Log.e("test", "onNotificationMessageClicked " + msg.getTitle() + "  content:" + msg.getContent());
            }
        });

    }

    /**
     * Static variant taking only a Context, callable without a module instance. It neither sets
     * the server domain nor registers push listeners.
     */
    public static void initDMVPhoneSDK(Context context) {
        Log.e("初始化SDK", "调用了InitDMVPhoneSDK");
        DMVPhoneModel.initDMVPhoneSDK(context, "", true, false, 5);
    }

    /**
     * Reads account, appId, appSecret and loginType and logs all but appSecret. loginType must be
     * present, since its toString is called for logging before the login starts.
     */
    @JSMethod(uiThread = false)
    public void loginVPhoneServer(JSONObject userObject, JSCallback result) {

        Log.e("登录音视频服务器", "调用了loginVPhoneServer");

        String account = userObject.getString("account");
        String appId = userObject.getString("appId");
        String appSecret = userObject.getString("appSecret");
        Integer loginType = userObject.getInteger("loginType");

        // Stored before the SDK call, so the reply still finds its caller even if loginCallback
        // fires during loginVPhoneServer itself.
        mLoginCallback = result;

        Log.e("account===", account);
        Log.e("envType", envType.toString());
        Log.e("appName", appName);
        Log.e("appId", appId);
        Log.e("loginType", loginType.toString());
        DMVPhoneModel.loginVPhoneServer(account, appId, appSecret, loginType, WXEnvironment.getApplication(), loginCallback);
    }

    /**
     * Replies once per login and clears mLoginCallback, so the next login starts with an empty
     * slot.
     */
    final DMModelCallBack.DMCallback loginCallback = new DMModelCallBack.DMCallback() {

        @Override
        public void setResult(int errorCode, DMException exception) {
            Log.e("loginCallback main", "errorCode=" + errorCode);

            mResultObject = new JSONObject();
            mResultObject.put("errorCode", errorCode);
            // The DMException's message is errorMsg; absent on success.
            mResultObject.put("errorMsg", exception == null ? null : exception.getLocalizedMessage());

            // This assumes mLoginCallback is still set. Another login started in between would have
            // replaced it with its own callback.
            mLoginCallback.invoke(mResultObject);
            // 恢复初始状态
            mResultObject = null;
            mLoginCallback = null;
        }

    };

    /**
     * Ends the video-call session through DMVPhoneModel.exit; nothing is reported back to the
     * page.
     */
    @JSMethod(uiThread = true)
    public void exitVPhoneServer() {
        Log.e("bensontest", "调用  exitVPhoneServer");
        DMVPhoneModel.exit();
    }

    /**
     * Places a call to callAccount with callType and displayName; meetingName is only logged, and
     * callType must be present for its toString. The anonymous DMCallback captures this call's own
     * result, so overlapping calls each answer their own caller. On success errorMsg is "",
     * whereas login sends null.
     */
    @JSMethod(uiThread = true)
    public void callAccount(String callAccount, Integer callType, String displayName, String meetingName, JSCallback result) {
        Log.e("callAccount", callAccount);
        Log.e("callType", callType.toString());
        Log.e("account", displayName);
        Log.e("name", meetingName);

        DMVPhoneModel.callAccount(callAccount, callType, WXEnvironment.getApplication(), displayName, new DMModelCallBack.DMCallback() {

            @Override
            public void setResult(int errorCode, DMException exception) {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", errorCode);
                String errorMessage = "";

                if (exception != null) {
                    errorMessage = exception.getLocalizedMessage();
                }

                Log.e("呼叫结果", "code:" + errorCode + ", msg:" + errorMessage);
                mResultObject.put("errorMsg", errorMessage);

                result.invoke(mResultObject);

                // 恢复初始值
                mResultObject = null;
            }
        });
    }

    /**
     * Replies errorCode 0 as soon as the SDK call returns. No status is read from it, so the reply
     * only means no exception was thrown.
     */
    @JSMethod(uiThread = true)
    public void addAccountToBlackList(String account, Integer type, JSCallback result) {
        Log.e("加入黑名单列表", account);

        DMVPhoneModel.addAccountToBlackList(WXEnvironment.getApplication(), account, type);
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");

        result.invoke(mResultObject);

        mResultObject = null;
    }

    /**
     * Same immediate success reply as addAccountToBlackList; the SDK call returns no status.
     */
    @JSMethod(uiThread = true)
    public void removeAccountFromBlackList(String account, JSCallback result) {
        Log.e("移除黑名单列表", account);

        DMVPhoneModel.removeAccountFromBlackList(WXEnvironment.getApplication(), account);
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");

        result.invoke(mResultObject);

        mResultObject = null;
    }

    /**
     * Returns the SDK's account list as data. The list is logged through toString first, so it
     * must not be null.
     */
    @JSMethod(uiThread = true)
    public void getBlackList(JSCallback result) {
        List<String> blackAccountList = DMVPhoneModel.getBlackList(WXEnvironment.getApplication());

        Log.e("获取黑名单列表", blackAccountList.toString());
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", blackAccountList);

        result.invoke(mResultObject);

        mResultObject = null;
    }


    /**
     * Reports envType, appName and an isDebug flag fixed to false, for example {envType:1,
     * currAppName:"TOPKEEPER", isDebug:false}.
     */
    @JSMethod(uiThread = true)
    public void getAppParam(JSCallback result) {
        mResultObject = new JSONObject();
        Boolean isDebug = false;
        JSONObject object = new JSONObject();
        object.put("envType", envType);
        object.put("currAppName", appName);
        object.put("isDebug", isDebug);

        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", object);

        Log.e("获取APP参数", mResultObject.toString());

        result.invoke(mResultObject);
        mResultObject = null;
    }

    /**
     * Requests a new scan but reads getScanResults right away, so the list holds the latest
     * results the system already has, which may predate this request. Hidden networks with an
     * empty SSID are skipped, and entries are deduplicated by SSID plus capabilities.
     */
    @JSMethod(uiThread = false)
    public void getWifiList(final JSCallback result) {
        WifiManager wifiManager = (WifiManager) WXEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();

        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<ScanResult> scanResultList = new ArrayList<>();
        ArrayList<JSONObject> currentWifiList = new ArrayList<JSONObject>();

        if (scanResults != null && scanResults.size() > 0) {
            // 按 SSID + 加密方式去重
            HashMap<String, Integer> signalStrength = new HashMap<String, Integer>();

            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);

                if (scanResult.SSID.isEmpty()) continue;

                // Example: two "Office" access points with the same capabilities string share one
                // key, so only the first in scan order is listed, with its level. An "Office" with
                // different capabilities is a separate entry.
                String key = scanResult.SSID + " " + scanResult.capabilities;
                if (!signalStrength.containsKey(key)) {
                    signalStrength.put(key, i);
                    JSONObject wifiInfo = new JSONObject();
                    wifiInfo.put("SSID", scanResult.SSID);
                    wifiInfo.put("level", scanResult.level);
                    currentWifiList.add(wifiInfo);
                    scanResultList.add(scanResult);
                }
            }

        } else {
            Log.e("wifi搜索", "没有搜索到wifi");
        }


        Log.e("wifi列表111", currentWifiList.toString());

        // The reply always reports success; a null or empty scan returns errorCode 0 with an empty
        // data list.
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", currentWifiList);

        result.invoke(mResultObject);
        mResultObject = null;
    }
}
