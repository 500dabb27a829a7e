/*
 * Connects a Weex JavaScript page to a Bluetooth door-device SDK: scanning, door opening, device
 * settings, card and fingerprint management, firmware upgrade, near-field opening and EID card
 * reads. Most JS-facing methods turn the incoming JSON device description into an SDK model with
 * getLibDevModel and start an SDK call. A nonzero return is answered at once with {errorCode,
 * errorMsg}; otherwise the JS callback is parked in a field, and a matching SDK callback object
 * answers it later and clears it. Scans reply through mScanCallback; door opening, the SIM query
 * and record clearing are guarded by mOpenDoorCallback; the other device operations mostly reply
 * through mJsCallback, with mResultObject as the shared reply object. Some flows span several SDK
 * calls: adding a card enters a mode and reads the number ten seconds later, writing cards sends
 * batches of up to 1000 with retries, and an EID read relays each frame between the EID library
 * and the device through the cacheData buffer.
 */
package com.example.veltebex_bluetooth_uniapp_plug_in;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.alibaba.fastjson.JSONObject;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.synotor.sdk.ConnectedDevice;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.synotor.sdk.ScanCallback;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import java.util.ArrayList;
import java.util.List;
import android.os.Handler;
import com.taobao.weex.WXEnvironment;
import java.util.Map;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import com.taobao.weex.annotation.JSMethod;
import java.io.UnsupportedEncodingException;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.veltebex.doormasterupgradelibrary.upgradeutil.DMUpgradManager;
import com.synotor.sdk.AutoOpenService;
import com.synotor.sdk.ScanCallBackSort;
import java.util.Arrays;
import java.util.HashMap;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Base64;
import com.veltefen.idocr.sdk.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.VelteFenSEFactory;
import com.synotor.sdk.DMFingerprintModel;
import com.synotor.sdk.callback.DeviceConnectCallback;
import java.nio.ByteBuffer;

/**
 * Weex module bridging the JS side to the Bluetooth door SDK. Each operation stores a JSCallback,
 * and the matching SDK callback below answers it once and then clears it.
 *
 * Weex module whose SDK callbacks all report through one shared mJsCallback and mResultObject, so
 * only one device operation can be pending at a time; a second call would overwrite the callback
 * of the first.
 *
 * This is a Weex module that exposes door-device SDK operations to JS. Each method builds a
 * LibDevModel and starts an asynchronous SDK call. A return value of 0 means the call started, and
 * jsCallback is kept for the SDK callback to answer. Any other value is reported immediately as
 * {errorCode, errorMsg}.
 *
 * Weex module bridging JS calls to the door SDK. Every request shares the single mJsCallback and
 * mResultObject, so only one pending operation can be answered at a time; starting a second
 * replaces the callback of the first.
 *
 * A Weex module bridging JS calls to the door SDK. Each async operation stores its JS callback in
 * the single field mJsCallback, so only one pending device operation per module instance can be
 * answered at a time.
 *
 * Every asynchronous method shares the single mJsCallback and mResultObject fields. A JS callback
 * is held only between a request the SDK accepted and that request's result.
 */
public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {

    /**
     * The value 0x1000 (4096) has no meaning beyond marking this module's location prompt among
     * the permission results the hosting activity forwards.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;
    /**
     * Append flag from the latest writeCard call. Only the first batch uses it as given, because
     * writeCardCallback passes mappend || index > 0. With append false and 2500 numbers, the first
     * 1000 are written without append and the next two batches are appended.
     */
    private boolean mappend;
    private String server;
    /**
     * Message codes that mEidHandler matches against msg.what. START only stamps starttime,
     * SUCCESS expects the read result as a String in msg.obj, and FAILED expects the error code in
     * msg.arg1.
     */
    public static final int READ_CARD_START = 10000001;
    public static final int READ_CARD_SUCCESS = 30000003;
    public static final int READ_CARD_FAILED = 90000009;
    /**
     * EID reader created by initEID. readEID still connects when this is null, but onConnectDevice
     * then starts no card read, so initEID must have produced a reader first for a read to give a
     * result.
     */
    private VelteFenSE eid;
    /**
     * Live link to the EID device. It is set in onConnectDevice and reset to null on disconnect or
     * on a failed connect. transceiveTypeB sends through it, and when it becomes null the wait for
     * a reply ends.
     */
    ConnectedDevice eidDevice;
    /**
     * Hex text of the last frame sent to the EID device. transceiveTypeB writes it, and the
     * failure branch of mEidHandler logs it for context.
     */
    String lastSendData;
    /**
     * Packets received from the EID device since the last send. onReceiveData appends on the SDK's
     * thread and transceiveTypeB drains it from the reader's side. Both lock this same list
     * object, so the field must not be pointed at a new list.
     */
    ArrayList<byte[]> cacheData = new ArrayList<>();
    /**
     * Total byte count of the packets now held in cacheData. Packets of 10 and 6 bytes give 16,
     * which then sizes the joined frame. It changes only together with cacheData, under that
     * list's lock.
     */
    int curDataLen = 0;
    int len = 0;
    /**
     * Timestamp of the EID connect or of the last received packet, used only to log the gap before
     * each new packet.
     */
    long time = 0L;
    int type = 0;
    private int mGrantedCount = 0;//已授予权限的计数
    /**
     * Holds a duration, not a time of day. On READ_CARD_SUCCESS it is set to now minus starttime,
     * e.g. 2400 for a read that started 2.4 s earlier.
     */
    private long endtime;
    /**
     * Static, so all module instances share one value. It is the scan length in milliseconds used
     * when onRequestPermissionsResult starts a scan that a prompt deferred. The one-argument scan
     * sets it to 1300; the other overload sets the requested scanTime, turning 0 into 1300.
     */
    private static int mscanTime;
    /**
     * Set when the EID library reports READ_CARD_START; it is the base from which endtime is
     * measured.
     */
    private long starttime;
    /**
     * Number of frames sent to the EID device during the current read; readEID resets it and
     * transceiveTypeB increments it once per frame.
     */
    int count;
    /**
     * Intent naming AutoOpenService, rebuilt on each openNearField call. stopService matches a
     * service by its component, so a freshly built intent still stops a service started by an
     * earlier call.
     */
    private Intent autoService;
    /**
     * Card numbers of the current writeCard request, cut into batches of at most 1000.
     * writeCardCallback writes the batches one after another, using index.
     */
    List<List<String>> cardnosplitlist = null;
    /**
     * Position in cardnosplitlist of the batch being written. writeCard sets it to 0, and each
     * successful batch advances it by one.
     */
    int index = 0;
    /**
     * Retries of the current batch after timeout code 48. A successful batch resets it; once it
     * has reached 10, the next timeout is reported to JS instead of retried.
     */
    private int Timeout_times = 0;

    // 蓝牙控制
    private JSCallback mScanCallback;
    /**
     * Holds the script callback for record clearing only; it is set elsewhere and cleared after
     * one reply.
     *
     * This holds the pending callback for getSimstatus and cleanAllOpenDoorRecords. Non-null means
     * one of them is in flight.
     */
    private JSCallback mOpenDoorCallback;
    /**
     * Shared pending script callback for all other management calls; only one such request can be
     * answered at a time since each reply clears it.
     *
     * This holds the single pending callback shared by all configuration calls. Each successful
     * start overwrites it, so overlapping requests lose the earlier caller's reply.
     *
     * This is set only after the SDK call returns 0, and it is cleared after a result is
     * delivered, so each JS callback is invoked at most once per request.
     */
    private JSCallback mJsCallback;
    /**
     * Device descriptions sent by sendDevListToNative. openNearField looks scanned serials up here
     * by devSn and builds the door model from the matching entry, so a device missing from this
     * list is never opened by the near-field flow.
     */
    private ArrayList<JSONObject> allDevList = new ArrayList<>();
    /**
     * Time add card mode was entered, used only to log the total wait for the card number.
     *
     * This is stamped just before the SDK call in the SIM, upgrade and clean-records paths. A
     * later handler can use it to measure elapsed time. It is 0 until the first stamp.
     */
    private Long startTime = 0L;
    /**
     * Device of the add-card flow. getSwipeAddCardno stores it, and the delayed step reads it ten
     * seconds later. The flow's failure and result paths set it to null, as do
     * getCardNumbersFromDevice and the open-record reads. If it is null when the delay ends, no
     * card-number request is sent.
     */
    private LibDevModel mDevModel;
    // 消息控制
    /**
     * The failure branches in this class replace this object and, in most methods, null it
     * afterwards. The SIM and clean-records paths leave it non-null.
     */
    //这个是返回的结果
    //每个回调都要新建，否则会用上个回调的JSONObject
    private JSONObject mResultObject = new JSONObject();
    /**
     * Device of the current writeCard request, kept so writeCardCallback can send the later
     * batches and the timeout retries to the same device.
     */
    LibDevModel model = null;

    /**
     * 蓝牙扫描
     */
    ScanCallback scanCallback = new ScanCallback() {
        // Receives the whole scan period at once as two parallel lists, where the i-th RSSI
        // belongs to the i-th serial, and turns them into one reply for the waiting scan.
        @Override
        public void onScanResult(ArrayList<String> scanDeviceList, ArrayList<Integer> rssiList) {
            ArrayList<JSONObject> deviceObjectList = new ArrayList<>();
            JSONObject deviceObject = null;
            Log.e("scanDeviceList", scanDeviceList + "");
            // Pairs the lists by index: serials [A, B] with RSSI [-60, -72] give [{devSn: A, RSSI:
            // -60}, {devSn: B, RSSI: -72}]. An empty scan still replies, with errorCode 0 and an
            // empty data list.
            for (int i = 0; i < scanDeviceList.size(); i++) {
                deviceObject = new JSONObject();
                deviceObject.put("devSn", scanDeviceList.get(i));
                deviceObject.put("RSSI", rssiList.get(i));
                deviceObjectList.add(deviceObject);
            }
            Log.e("deviceObjectList", deviceObjectList + "");
            // 定义周期内扫描到的结果全部返回的对象
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", 0);
            mResultObject.put("errorMsg", "ok");
            // The time entry that follows is text, not a number. With startTime stamped at 1000
            // and results arriving at 2450, it reads "1450ms". The permission path stamps
            // startTime again before its own scan.
            mResultObject.put("data", deviceObjectList);
            // 设备从扫描开始到扫描结束的时间
            mResultObject.put("time", System.currentTimeMillis() - startTime + "ms");
            // 输出扫描结果
            Log.e("\u84dd\u7259\u626b\u63cf\u7ed3\u679c", mResultObject.toString());
            // One scan request gets exactly one reply carrying the whole period's device list. The
            // callback is cleared right after the reply; a result with no scan waiting is dropped.
            if (mScanCallback != null) {
                mScanCallback.invoke(mResultObject);
            }
            // 将回调对象及结果对象置空
            mScanCallback = null;
            mResultObject = null;

        }

        // Devices seen one by one during the scan are not forwarded; JS learns of them only from
        // the batch in onScanResult.
        @Override
        public void onScanResultAtOnce(String devSn, int rssi) {
            /** 请忽略此回调 */
        }
    };

    /**
     * 蓝牙开门
     */
    final LibInterface.ManagerCallback bluetoothOpenDoorCallback = new LibInterface.ManagerCallback() {
        // Replies through mOpenDoorCallback, not mJsCallback. blueToothOpenDoor sets that field.
        // openNearField also sends its doors here without setting it, so a near-field result
        // reaches JS only if a blueToothOpenDoor request is still waiting, and is otherwise
        // dropped.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mOpenDoorCallback != null) {
                mResultObject.put("errorCode", result);
                // Only success carries a time, measured from the startTime that blueToothOpenDoor
                // stamps just before openDoor; a door opened 320 ms later reads "320ms".
                if (result == 0) {
                    mResultObject.put("errorMsg", "open door successfully");
                    // 开门耗时
                    mResultObject.put("time", System.currentTimeMillis() - startTime + "ms");
                } else {
                    mResultObject.put("errorMsg", "open door fail");
                }
                mOpenDoorCallback.invoke(mResultObject);
                // 输出蓝牙开门结果
                Log.e("\u84dd\u7259\u5f00\u95e8\u7ed3\u679c", mResultObject.toString());
                // 将开门结果置空
                mOpenDoorCallback = null;
                mResultObject = null;
            }
        }
    };


    /**
     * 获取SIM卡状态信息
     */
    final LibInterface.ManagerCallback getSimStatusCallback = new LibInterface.ManagerCallback() {
        // Answers mJsCallback, which getSimstatus sets once the SDK accepts the request. The
        // result carries the SIM module's state under data.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                // The two status codes are read with getInt, which yields 0 for an absent key. The
                // five text fields use getString, which yields null for an absent key.
                if (result == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "\u83b7\u53d6SIM\u5361\u4fe1\u606f\u6210\u529f");
                    JSONObject obj = new JSONObject();
                    // The finally step attaches data even when a read throws. With resultData
                    // null, the first getInt fails, data is an empty object and errorCode stays 0.
                    try {
                        obj.put("model_status", resultData.getInt("com.synotor.sdk.SIM_MODEL_STATUS"));
                        obj.put("card_status", resultData.getInt("com.synotor.sdk.SIM_CARD_STATUS"));
                        obj.put("model_sn", resultData.getString("com.synotor.sdk.SIM_MODEL_SN"));
                        obj.put("iccid", resultData.getString("com.synotor.sdk.SIM_ICCID"));
                        obj.put("community_id", resultData.getString("com.synotor.sdk.SIM_COMMUNITY_ID"));
                        obj.put("lac_idlac", resultData.getString("com.synotor.sdk.SIM_LAC_ID"));
                        obj.put("model_name", resultData.getString("com.synotor.sdk.SIM_MODLE_NAME"));
                        
                    } catch (Exception e) {

                        Log.e("\u5f02\u5e38\u4fe1\u606f", e.toString());
                        e.printStackTrace();
                    }
                    finally {
                        mResultObject.put("data",obj);
                    }


                } else {
                    // The failure text embeds the code: result 48 gives "Failure:48".
                    mResultObject.put("errorCode", result);
                    mResultObject.put("errorMsg", "Failure:" + result);
                }
                mJsCallback.invoke(mResultObject);
                Log.e("\u83b7\u53d6\u8bbe\u5907\u7cfb\u7edf\u4fe1\u606f\u7ed3\u679c", mResultObject.toString());

                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * 设置设备连接服务器地址和端口
     */
    final LibInterface.ManagerCallback setServerIPCallback = new LibInterface.ManagerCallback() {
        // errorCode is the raw SDK code in both branches; only the message text differs, and no
        // data is attached.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Set server ip successfully");
                } else {
                    mResultObject.put("errorMsg", "Set server ip fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出设置服务器地址结果
                Log.e("\u8bbe\u7f6e\u8bbe\u5907\u8fde\u63a5\u670d\u52a1\u5668\u5730\u5740\u7ed3\u679c", mResultObject.toString());
                // 将设置服务器地址结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * 蓝牙配置wifi
     */
    final LibInterface.ManagerCallback configWifiCallback = new LibInterface.ManagerCallback() {
        // Reports the outcome of configWifi. Like the server-address callback, it has no data,
        // only the SDK code and a message.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Config wifi successfully");
                } else {
                    mResultObject.put("errorMsg", "Config wifi fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出配置wifi结果
                Log.e("\u84dd\u7259\u914d\u7f6ewifi\u7ed3\u679c", mResultObject.toString());
                // 将配置wifi结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * 蓝牙升级
     */
    final LibInterface.ManagerCallback bluetoothUpgradeCallback = new LibInterface.ManagerCallback() {
        // Answers deviceUpgradeByNetwork. That method refuses to start while mJsCallback is set,
        // so clearing the field here is what lets the next network upgrade begin.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Upgrade successfully");
                } else {
                    mResultObject.put("errorMsg", "Upgrade fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出蓝牙升级结果
                Log.e("\u84dd\u7259\u5347\u7ea7\u7ed3\u679c", mResultObject.toString());
                // 将升级结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * 清频
     */
    final LibInterface.ManagerCallback clearFrequencybandCallback = new LibInterface.ManagerCallback() {
        // Reply for clearFrequencyband: the SDK code plus a fixed success or failure message.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Clear Frequency band successfully");
                } else {
                    mResultObject.put("errorMsg", "Clear Frequency band fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出清频结果
                Log.e("\u6e05\u9891\u7ed3\u679c", mResultObject.toString());
                // 将清频结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };


    /**
     * 获取nb基站参数信息
     */
    final LibInterface.ManagerCallback getNBParamInfoCallback = new LibInterface.ManagerCallback() {
        // Unlike getSimStatusCallback, the failure branch here keeps the SDK code as errorCode and
        // adds only a fixed message, with no data.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();

            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Get NB Param Info successfully");

                    JSONObject obj = new JSONObject();

                    // The getters must match the type the SDK stored. Bundle returns the default 0
                    // when a key is missing or holds another type, so a mismatched getLong or
                    // getInt shows up as 0 rather than as an exception.
                    try {

                        obj.put("earfcn", resultData.getLong("com.synotor.sdk.EARFCN"));
                        obj.put("earfcn_offset", resultData.getLong("com.synotor.sdk.EARFCN_OFFSET"));
                        obj.put("pci", resultData.getLong("com.synotor.sdk.PCI"));
                        obj.put("rsrp", resultData.getInt("com.synotor.RSRP"));
                        obj.put("rsrq", resultData.getInt("com.synotor.RSRQ"));
                        obj.put("rssi", resultData.getInt("com.synotor.RSSI"));
                        obj.put("snr", resultData.getInt("com.synotor.SNR"));
                        obj.put("band", resultData.getLong("com.synotor.BAND"));
                        obj.put("ecl", resultData.getLong("com.synotor.ECL"));
                        obj.put("tx_pwr", resultData.getLong("com.synotor.TX_PWR"));
                        obj.put("lac_id", resultData.getLong("com.synotor.LAC_ID"));
                        obj.put("cid_id", resultData.getLong("com.synotor.CID_ID"));


                    } catch (Exception e) {

                        Log.e("\u5f02\u5e38\u4fe1\u606f", e.toString());
                        e.printStackTrace();
                    }
                    finally {
                        mResultObject.put("data",obj);
                    }
                } else {
                    mResultObject.put("errorMsg", "Get NB Param Info fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出nb基站参数信息结果
                Log.e("\u83b7\u53d6nb\u57fa\u7ad9\u53c2\u6570\u4fe1\u606f \u7ed3\u679c", mResultObject.toString());
                // 将结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };


    /**
     * 设置联通NB平台参数
     */
    final LibInterface.ManagerCallback setNBUnicomPlatformParamsCallback = new LibInterface.ManagerCallback() {
        // Reply for setNBUnicomPlatformParams: the SDK code and a fixed message, with no data.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "set NB Unicom Platform Params successfully");
                } else {
                    mResultObject.put("errorMsg", "set NB Unicom Platform Params fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出设置结果
                Log.e("\u914d\u7f6ecpu\u5361\u5bc6\u94a5 \u7ed3\u679c", mResultObject.toString());
                // 将设置结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * 读取联通NB平台参数
     */
    final LibInterface.ManagerCallback getNBUnicomPlatfromParamsCallback = new LibInterface.ManagerCallback() {
        // On success, both platform parameters are returned as text under data. They are read with
        // getString, so an absent key gives null rather than an error.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Get NB Unicom Platform Params successfully");
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("unlink_pk", resultData.getString("com.synotor.UNLINK_PK"));
                        obj.put("unlink_devsecret", resultData.getString("com.synotor.UNLINK_DEVSECRET"));


                    } catch (Exception e) {

                        Log.e("\u5f02\u5e38\u4fe1\u606f", e.toString());
                        e.printStackTrace();
                    }
                    finally {
                        mResultObject.put("data",obj);
                    }
                } else {
                    mResultObject.put("errorMsg", "Get NB Unicom Platform Params fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("\u8bfb\u53d6\u8054\u901anb\u5e73\u53f0\u53c2\u6570 \u7ed3\u679c", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;

            }

        }
    };


    /**
     * 配置cpu卡密钥
     */
    final LibInterface.ManagerCallback setCPUCardKeyCallback = new LibInterface.ManagerCallback() {
        // Reply for setCPUCardKey. The key itself is not echoed back, only the SDK code and a
        // message.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "set CPU Card Key successfully");
                } else {
                    mResultObject.put("errorMsg", "set CPU Card Key fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出配置cpu卡密钥结果
                Log.e("\u914d\u7f6ecpu\u5361\u5bc6\u94a5 \u7ed3\u679c", mResultObject.toString());
                // 将配置结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };


    /**
     * 获取cpu卡密钥
     */
    final LibInterface.ManagerCallback getcpuCardkeyCallback = new LibInterface.ManagerCallback() {
        // On success, data.card_key holds the key text exactly as the SDK put it in the bundle.
        // The full result, key included, goes to JS and to the log.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "get CPU Card Key successfully");
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("card_key", resultData.getString("com.synotor.THREE_DES_KEY"));


                    } catch (Exception e) {

                        Log.e("\u5f02\u5e38\u4fe1\u606f", e.toString());
                        e.printStackTrace();
                    }
                    finally {
                        mResultObject.put("data",obj);
                    }
                } else {
                    mResultObject.put("errorMsg", "get CPU Card Key fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("\u83b7\u53d6cpu\u5361\u5bc6\u94a5 \u7ed3\u679c", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };


    /**
     * 设置卡类型及验证方式
     */
    final LibInterface.ManagerCallback setCardTypeVerifyTypeCallback = new LibInterface.ManagerCallback() {
        // Reply for setCardTypeVerifyType: the SDK code and a fixed message.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "set Card Type Verify Type successfully");
                } else {
                    mResultObject.put("errorMsg", "set Card Type Verify Type fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出设置卡类型及验证方式结果
                Log.e("\u8bbe\u7f6e\u5361\u7c7b\u578b\u53ca\u9a8c\u8bc1\u65b9\u5f0f \u7ed3\u679c", mResultObject.toString());
                // 将设置结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };


    /**
     * 开关防复制
     */
    final LibInterface.ManagerCallback enableAntiCopyCallback = new LibInterface.ManagerCallback() {
        // Reply for enableAntiCopy, carrying only the SDK code and a message.
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "enable Anti Copy successfully");
                } else {
                    mResultObject.put("errorMsg", "enable Anti Copy fail");
                }
                mJsCallback.invoke(mResultObject);
                // 输出开关防复制结果
                Log.e("\u5f00\u5173\u9632\u590d\u5236 \u7ed3\u679c", mResultObject.toString());
                // 将设置结果置空
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };


    //获取卡类型及验证方式
    final LibInterface.ManagerCallback getCardTypeVerifyTypeCallback = new LibInterface.ManagerCallback() {
        // Both values are read with getLong, so they reach JS as numbers and fall back to 0 when
        // the bundle holds no long under the key.
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", resultCode);
                if (resultCode == 0) {
                    mResultObject.put("errorMsg", "get CardType VerifyType Callback successfully");

                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("card_type", bundle.getLong("com.synotor.CARD_TYPE"));
                        dataObj.put("verification_method", bundle.getLong("com.synotor.VERIFICATION_METHOD"));

                    } catch (Exception e) {
                        Log.e("异常信息", e.toString());
                        e.printStackTrace();
                    } finally {
                        mResultObject.put("data", dataObj);
                    }
                } else {
                    mResultObject.put("errorMsg", "get CardType VerifyType fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取卡类型及验证方式 结果", mResultObject.toString());

                //用完变量及时置null
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    //设置韦根输出参数
    final LibInterface.ManagerCallback setWiganOutputparamsCallback = new LibInterface.ManagerCallback() {
        // Reply for setWiganOutputparams. No data is returned, so JS must call the getter to see
        // the stored values.
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", resultCode);
                //返回情况为 0 才是成功的，其余都是失败的
                if (resultCode == 0) {
                    mResultObject.put("errorMsg", "set Wigan Output params successfully");
                } else {
                    mResultObject.put("errorMsg", "set Wigan Output params fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("设置韦根输出参数 结果", mResultObject.toString());
                //用完变量及时置null
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    //获取韦根输出参数
    final LibInterface.ManagerCallback getwiganOutputparamsCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", resultCode);
                //返回情况为 0 才是成功的，其余都是失败的
                if (resultCode == 0) {
                    mResultObject.put("errorMsg", "get Wigan Output params successfully");
                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("card_type", bundle.getLong("com.synotor.CARD_NUMBER_MODE"));
                        dataObj.put("wigan_output_byte_order", bundle.getLong("com.synotor.WIGAN_OUTPUT_BYTE_ORDER"));
                        // The virtual number is reported only when the mode reads 1. It then
                        // appears under two keys, "virtual card" and "virtual_card", with the same
                        // value, so JS code using either spelling finds it.
                        if (bundle.getLong("com.synotor.CARD_NUMBER_MODE") == 1) {
                            dataObj.put("virtual card", bundle.getLong("com.synotor.VIRTUAL_CARD_NUMBER"));
                            dataObj.put("virtual_card", bundle.getLong("com.synotor.VIRTUAL_CARD_NUMBER"));
                        }
                    } catch (Exception e) {
                        Log.e("异常信息", e.toString());
                        e.printStackTrace();
                    } finally {
                        mResultObject.put("data", dataObj);
                    }
                } else {
                    mResultObject.put("errorMsg", "get Wigan Output params fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取韦根输出参数 结果", mResultObject.toString());
                //用完变量及时置null
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    //清除全部开门记录
    final LibInterface.ManagerCallback cleanAllOpenDoorRecordsCallback = new LibInterface.ManagerCallback() {
        // Replies through mOpenDoorCallback, as the door-opening callback does.
        // cleanAllOpenDoorRecords and blueToothOpenDoor therefore exclude each other while one of
        // them is pending.
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mOpenDoorCallback != null) {
                mResultObject.put("errorCode", resultCode);
                //返回情况为 0 才是成功的，其余都是失败的
                if (resultCode == 0) {
                    mResultObject.put("errorMsg", "clean All Open Door Records successfully");
                } else {
                    mResultObject.put("errorMsg", "clean All Open Door Records fail");
                }
                mOpenDoorCallback.invoke(mResultObject);
                Log.e("清除开门记录结果", mResultObject.toString());
                //用完变量及时置null
                mOpenDoorCallback = null;
                mResultObject = null;
            }
        }
    };

    //设置常开常闭模式
    final LibInterface.ManagerCallback setNormallyOpenclosedmodeCallback = new LibInterface.ManagerCallback() {
        // Reply for setNormallyOpenclosedmode: SDK code and message only.
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", resultCode);
                if (resultCode == 0) {
                    mResultObject.put("errorMsg", "set Normally Open closed mode Callback successfully");
                } else {
                    mResultObject.put("errorMsg", "set Normally Open closed mode fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("设置常开常闭模式 结果", mResultObject.toString());

                //用完变量及时置null
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    //获取常开常闭模式
    final LibInterface.ManagerCallback getNormallyOpenclosedmodeCallback = new LibInterface.ManagerCallback() {
        // data.is_open is the mode read with getLong. The message texts are the same ones the
        // Wiegand getter uses, so JS should tell the two replies apart by the call it made, not by
        // errorMsg.
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", resultCode);
                //返回情况为 0 才是成功的，其余都是失败的
                if (resultCode == 0) {
                    mResultObject.put("errorMsg", "get Wigan Output params successfully");
                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("is_open", bundle.getLong("com.synotor.NORMALLY_OPEN_CLOSED_MODE"));
                    } catch (Exception e) {
                        Log.e("异常信息", e.toString());
                        e.printStackTrace();
                    } finally {
                        mResultObject.put("data", dataObj);
                    }
                } else {
                    mResultObject.put("errorMsg", "get Wigan Output params fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取韦根输出参数 结果", mResultObject.toString());
                //用完变量及时置null
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    //配置设备IP地址
    final LibInterface.ManagerCallback setDeviceStaticIPCallback = new LibInterface.ManagerCallback() {
        // Only code 48 gets a message of its own. Every other nonzero code shares the failure text
        // while keeping its own value in errorCode.
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SetDeviceStaicIPSuccess");
                } else {
                    mResultObject.put("errorCode", resultCode);
                    //48 为超时
                    if (resultCode == 48) {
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

    //配置读卡扇区密钥
    final LibInterface.ManagerCallback setReadSectorKeyCallback = new LibInterface.ManagerCallback() {
        // Reply for setReadSectorKey. As in the static-IP callback, the message separates 48 from
        // other failures.
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SetReadSectorKeySuccess");
                } else {
                    mResultObject.put("errorCode", resultCode);
                    if (resultCode == 48) {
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

    //修改密码
    final LibInterface.ManagerCallback modifyPwdCallback = new LibInterface.ManagerCallback() {
        // Reply for modifyPwd; neither password appears in the result.
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "ModifyPasswordSuccess");
                } else {
                    mResultObject.put("errorCode", resultCode);
                    if (resultCode == 48) {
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

    //获取设备联网信息
    final LibInterface.ManagerCallback getDeviceSignalCallback = new LibInterface.ManagerCallback() {
        // On success, data.signal is the single integer the SDK reports; getInt gives 0 if the key
        // is absent.
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "getDeviceSignalSuccess");

                    //data里面返回的数据
                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("signal", b.getInt("com.synotor.sdk.DEVICE_SIGNAL"));
                    } catch (Exception e) {
                        Log.e("异常信息", e.toString());
                        e.printStackTrace();
                    } finally {
                        mResultObject.put("data", dataObj);
                    }
                } else {
                    mResultObject.put("errorCode", resultCode);
                    mResultObject.put("errorMsg", "Failure:" + resultCode);
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取设备联网信息结果", mResultObject.toString());

                mJsCallback = null;
                mResultObject = null;
            }
        }
    };
    //获取设备系统信息
    final LibInterface.ManagerCallback getDeviceConfigCallback = new LibInterface.ManagerCallback() {
        // On success, data gathers eighteen values of the device configuration. Text values come
        // from getString and numbers from getInt, each falling back to its default when the key is
        // missing.
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "GetDeviceConfigSuccess");

                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("openDelay", b.getInt("com.synotor.sdk.ConstantsUtils.OPEN_DELAY"));
                        dataObj.put("controlWay", b.getInt("com.synotor.sdk.ConstantsUtils.CONTROL"));
                        dataObj.put("wiegand", b.getInt("com.synotor.sdk.ConstantsUtils.WIEGAND"));
                        dataObj.put("regPhoneNums", b.getInt("com.synotor.sdk.ConstantsUtils.REG_PHONE_NUMS"));
                        dataObj.put("regCardNums", b.getInt("com.synotor.sdk.ConstantsUtils.REG_CARDS_NUMS"));
                        dataObj.put("systemVersion", b.getInt("com.synotor.sdk.ConstantsUtils.DEV_VERSION"));
                        dataObj.put("maxContainer", b.getInt("com.synotor.sdk.ConstantsUtils.MAX_CONTAINER"));
                        dataObj.put("deviceDoorNo", b.getInt("com.synotor.sdk.ConstantsUtils.DEVICE_DOOR_NO"));
                        dataObj.put("mifareSector", b.getInt("com.synotor.sdk.ConstantsUtils.MIFARE_SECTION"));
                        dataObj.put("sectorKey", b.getString("com.synotor.sdk.ConstantsUtils.TMP_DEV_KEY"));
                        dataObj.put("devType", b.getInt("com.synotor.sdk.ConstantsUtils.DEV_TYPE"));
                        dataObj.put("serverIp", b.getString("com.synotor.sdk.ConstantsUtils.SERVER_IP"));
                        dataObj.put("serverPort", b.getInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT"));
                        dataObj.put("wifiName", b.getString("com.synotor.sdk.ConstantsUtils.WIFI_NAME"));
                        dataObj.put("wifiPwd", b.getString("com.synotor.sdk.ConstantsUtils.WIFI_PWD"));
                        dataObj.put("deviceConfigFunction", b.getInt("com.synotor.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION"));
                        dataObj.put("deviceDate", b.getString("com.synotor.sdk.ConstantsUtils.DEVICE_DATE"));
                        dataObj.put("electricity", b.getInt("com.synotor.sdk.DEVICE_ELECTRICITY"));
                    } catch (Exception e) {
                        Log.e("异常信息", e.toString());
                        e.printStackTrace();
                    } finally {
                        mResultObject.put("data", dataObj);
                    }
                } else {
                    mResultObject.put("errorCode", resultCode);
                    mResultObject.put("errorMsg", "Failure:" + resultCode);
                }
                mJsCallback.invoke(mResultObject);
                //结果中含有WiFi密码和扇区密钥，日志只记录结果信息
                Log.e("获取设备系统信息结果", mResultObject.getString("errorMsg"));

                mJsCallback = null;
                mResultObject = null;
            }
        }
    };
    //重置设备配置
    final LibInterface.ManagerCallback resetDeviceConfigCallback = new LibInterface.ManagerCallback() {
        // Reply for resetDeviceConfig: the SDK code plus a message that tells 48 apart from other
        // failures.
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "ResetDeviceConfigSuccess");
                } else {
                    mResultObject.put("errorCode", resultCode);
                    if (resultCode == 48) {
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
     * First stage of the two-stage add-card flow that getSwipeAddCardno starts. Success sends
     * nothing to JS; it schedules the card-number read, whose result arrives in
     * getSwipeAddCardnoCallback. Only a failure is answered here.
     */
    final LibInterface.ManagerCallback swipeAddCardModelCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //进入刷卡添加卡模式结果
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    //记录当前时间戳
                    Log.e("添加卡模式回调，开始计时",
                            "时间戳: " + System.currentTimeMillis());
                    startTime = System.currentTimeMillis();
                    // new Handler() binds to the looper of the thread delivering this callback.
                    // The card number is requested 10000 ms after the mode is entered. mJsCallback
                    // stays pending through the delay, so a request started in the meantime takes
                    // over that field and receives the card-number reply.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.e("当前设备模型值结果", String.valueOf(mDevModel));
                            // mDevModel may have been cleared by another flow during the delay.
                            // Then nothing is requested, and the pending callback gets no reply
                            // from this flow.
                            if (mDevModel != null) {
                                getAddCardno(mDevModel);
                            } else {
                                Log.e("当前设备模型值结果为空", String.valueOf(mDevModel));
                            }
                        }
                    }, 10000);  //10秒后执行
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "进入轻扫添加卡模式超时");
                    else
                        mResultObject.put("errorMsg", "进入轻扫添加卡模式失败");
                    mJsCallback.invoke(mResultObject);
                    Log.e("进入轻扫添加卡模式结果", mResultObject.toString());
                    mJsCallback = null;
                    // Clearing mDevModel here also disarms any delayed read still scheduled by an
                    // earlier successful attempt.
                    mDevModel = null;
                    mResultObject = null;
                }
            }
        }
    };

    /**
     * Final stage of the add-card flow. It reports the captured card as data {cardNo, cardType},
     * read from the bundle keys "cardno" and "cardno_type", then ends the flow by clearing
     * mDevModel.
     */
    final LibInterface.ManagerCallback getSwipeAddCardnoCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //获取卡号回调
            mResultObject = new JSONObject();
            // startTime is set when add card mode succeeds; without that the total counts from an
            // earlier stamp.
            Log.e("获取卡号回调", "总耗时: " + (System.currentTimeMillis() - startTime) + "ms");
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "获取卡号成功");
                    JSONObject cardData = new JSONObject();
                    String cardNo = bundle.getString("cardno");
                    int cardType = bundle.getInt("cardno_type");
                    cardData.put("cardNo", cardNo);
                    cardData.put("cardType", cardType);
                    mResultObject.put("data", cardData);
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "获取卡号超时");
                    else
                        mResultObject.put("errorMsg", "获取卡号失败");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取卡号结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
                mDevModel = null;
            }
        }
    };

    /**
     * Drives a multi-batch write. Each success starts the next batch and a timeout retries the
     * same batch. JS hears once: after the last batch, or at the first error that is not retried.
     */
    final LibInterface.ManagerCallback writeCardCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int errorCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (errorCode == 0) {
                // More batches remain, so this branch advances index, resets the retry count and
                // writes the next batch with append forced on. For 2500 numbers the batches are
                // 1000, 1000 and 500, and JS is answered after the third success.
                if (index < cardnosplitlist.size() - 1) {
                    index++;
                    Timeout_times = 0;
                    LibDevModel.writeCard(WXEnvironment.getApplication(), model, cardnosplitlist.get(index), writeCardCallback, mappend || index > 0);
                } else {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "writeCardSuccess");
                    mJsCallback.invoke(mResultObject);
                    Log.e("写卡结果", mResultObject.toString());
                    mJsCallback = null;
                    mResultObject = null;
                }

            } else {
                //超时重试 10次
                if (errorCode == 48 && Timeout_times < 10) {
                    // Sleeping blocks the thread this callback runs on for one second before the
                    // same batch is resent. With the counter starting at 0, a batch gets at most
                    // eleven attempts before the timeout is reported.
                    try {
                        Thread.sleep(1000);
                        Timeout_times++;
                        LibDevModel.writeCard(WXEnvironment.getApplication(), model, cardnosplitlist.get(index), writeCardCallback, mappend || index > 0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (mJsCallback != null) {
                    mResultObject.put("errorCode", errorCode);
                    if (errorCode == 48)
                        mResultObject.put("errorMsg", "writeCardTimeOut");
                    else
                        mResultObject.put("errorMsg", "writeCardFailure");
                    mJsCallback.invoke(mResultObject);
                    Log.e("写卡结果", mResultObject.toString());
                    mJsCallback = null;
                    mResultObject = null;
                }
            }
        }
    };

    /**
     * Single-stage add-card mode used by swipeAddCardModel. It reports only whether the device
     * entered the mode and does not read a card number.
     */
    final LibInterface.ManagerCallback swipeAddCardModelOldCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //进入刷卡添加卡模式结果
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "swipeAddCardModelSuccess");
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "swipeAddCardModelTimeOut");
                    else
                        mResultObject.put("errorMsg", "swipeAddCardModelFailure");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("进入登记卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Reply for existSwipeCardAddModel, which leaves the add-card mode; 48 gets its own timeout
     * message.
     */
    final LibInterface.ManagerCallback existSwipeCardAddModelOldCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //退出当前刷卡登记卡模式回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "existSwipeCardAddModelSuccess");
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "existSwipeCardAddModelTimeOut");
                    else
                        mResultObject.put("errorMsg", "existSwipeCardAddModelFailure");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("退出当前刷卡登记卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Reply for swipeCardDeleteModel, which enters the delete-card mode.
     */
    final LibInterface.ManagerCallback swipeCardDeleteModelOldCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //进入刷卡删除卡模式回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "swipeCardDeleteModelSuccess");
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "swipeCardDeleteModelTimeOut");
                    else
                        mResultObject.put("errorMsg", "swipeCardDeleteModelFailure");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("进入删除卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Reply for existSwipeCardDeleteModel, which leaves the delete-card mode.
     */
    final LibInterface.ManagerCallback existSwipeCardDeleteModelOldCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //退出当前删除卡回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "existSwipeCardDeleteModelSuccess");
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "existSwipeCardDeleteModelTimeOut");
                    else
                        mResultObject.put("errorMsg", "existSwipeCardDeleteModelFailure");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("退出当前刷卡删除卡模式结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Reply for deleteCard; one code covers the whole list of numbers passed in.
     */
    final LibInterface.ManagerCallback deleteCardCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //删除当前卡回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "deleteCardSuccess");
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "deleteCardTimeOut");
                    else
                        mResultObject.put("errorMsg", "deleteCardFailure");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("删卡结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Receives the card list read from the device: data.cardNo is the list as the SDK gives it,
     * and data.cardNum is the count the SDK reports with it.
     */
    final LibInterface.ReadCardCallback getCardNumbersFromDeviceCallback = new LibInterface.ReadCardCallback() {
        @Override
        public void onResult(int i, int i1, ArrayList<String> arrayList) {
            //从设备读取卡号回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "读取设备卡号成功");
                    JSONObject cardData = new JSONObject();
                    cardData.put("cardNo", arrayList);
                    cardData.put("cardNum", i1);
                    mResultObject.put("data", cardData);
                } else {
                    mResultObject.put("errorCode", i);
                    // Code 14 has its own message, separate from timeout 48 and from the general
                    // failure, and like them it keeps its value in errorCode.
                    if (i == 14)
                        mResultObject.put("errorMsg", "暂无卡数据");
                    else if (i == 48)
                        mResultObject.put("errorMsg", "读取设备卡号超时");
                    else
                        mResultObject.put("errorMsg", "读取设备卡号失败");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取卡号结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
                // Clearing mDevModel here also disarms a delayed card-number read of a pending
                // add-card flow.
                mDevModel = null;
            }
        }

        // Progress of the read is ignored; JS receives only the final list.
        @Override
        public void onProgress(int i, int i1) {

        }
    };

    /**
     * Reply for setDeviceConfig, which sends the Wiegand value, the open delay and the control way
     * together.
     */
    final LibInterface.ManagerCallback setDeviceConfigCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //设置开锁时长回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "setDeviceConfigSuccess");
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "setDeviceConfigTimeOut");
                    else
                        mResultObject.put("errorMsg", "setDeviceConfigFailure");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("设置蓝牙开锁时长结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Reply for syncDeviceTime; 48 gets its own timeout message.
     */
    final LibInterface.ManagerCallback syncDeviceTimeCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //同步时间回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "SyncDeviceTimeSuccess");
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "Result Error Timer Out");
                    else
                        mResultObject.put("errorMsg", "SyncDeviceTimeFailed");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("同步时间结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
            }
        }
    };

    /**
     * Used by getRecentOpenDoorRecordFromDevice. On success, data is the SDK's list of record
     * maps, passed through unchanged.
     */
    final LibInterface.ReadOpenRecordCallback readOpenRecordCallback = new LibInterface.ReadOpenRecordCallback() {
        @Override
        public void onResult(int i, int i1, ArrayList<Map> arrayList) {
            //从设备获取开门记录回调
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "从设备获取开门记录成功");
                    new JSONObject();
                    Log.e("从设备获取开门记录结果", arrayList.toString());
                    mResultObject.put("data", arrayList);
                } else {
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "从设备获取开门记录超时");
                    else
                        mResultObject.put("errorMsg", "从设备获取开门记录失败");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("从设备获取开门记录返回值结果", mResultObject.toString());
                mJsCallback = null;
                mResultObject = null;
                mDevModel = null;
            }
        }

        @Override
        public void onProgress(int i, int i1) {

        }
    };

    /**
     * 获取所有开门记录回调
     */
    final LibInterface.ReadOpenRecordCallback readAllOpenRecordCallback = new LibInterface.ReadOpenRecordCallback() {
        @Override
        public void onProgress(int p1, int p2) {
        }

        // Used by getOpenDoorRecordFromDevice. When no JS callback is waiting, the result is
        // discarded before the record list is touched.
        @Override
        public void onResult(int resultCode, int totalCount, ArrayList<Map> openRecordList) {
            mResultObject = new JSONObject();
            if(mJsCallback == null){
                return;
            }
            if (resultCode == 0) {
                mResultObject.put("errorCode", 0);
                mResultObject.put("errorMsg", "从设备获取所有开门记录成功");
                JSONObject recordObject = new JSONObject();
                Log.e("从设备获取所有开门记录结果", openRecordList.toString());
                mResultObject.put("data", openRecordList);
            } else {
                mResultObject.put("errorCode", resultCode);
                if(resultCode == 48){
                    mResultObject.put("errorMsg", "从设备获取所有开门记录超时");
                }else{
                    mResultObject.put("errorMsg", "从设备获取所有开门记录失败");
                }
            }
            mJsCallback.invoke(mResultObject);
            Log.e("从设备获取所有开门记录返回值结果", mResultObject.toString());

            mJsCallback = null;
            mResultObject = null;
            mDevModel = null;
        }
    };


    /**
     * 清空门锁内卡片回调
     */
    final LibInterface.ManagerCallback cleanCardCallback = new LibInterface.ManagerCallback() {
        // Reply for cleanCard. It returns early, discarding the result, when nothing is waiting.
        @Override
        public void setResult(int i, Bundle bundle) {
            // i 错误码，0 为成功
            mResultObject = new JSONObject();
            if(mJsCallback == null){
                return;
            }
            if (i == 0) {
                mResultObject.put("errorCode", 0);
                mResultObject.put("errorMsg", "cleanCardSuccess");
            }  else {
                mResultObject.put("errorCode", i);
                if(i == 48){
                    mResultObject.put("errorMsg", "cleanCardTimeOut");
                }else{
                    mResultObject.put("errorMsg", "cleanCardFailure");
                }
            }
            mJsCallback.invoke(mResultObject);
            Log.e("清卡结果", mResultObject.toString());
            mJsCallback = null;
            mResultObject = null;
        }
    };

    /**
     * 同步指纹数据到设备，同步完成回调方法
     */
    final LibInterface.SyncFingerprintCallback syncFingerPrintToDeviceCallback = new LibInterface.SyncFingerprintCallback() {
        // Progress is only logged; JS hears only the final onResult.
        @Override
        public void onProgress(int i, int i1) {
            Log.d("testaaaaaaaaaaaaaaaa","progress");
        }

        // Final result of syncFingerPrintToDevice. Only the first argument, the error code, goes
        // into the reply.
        @Override
        public void onResult(int i, int i1) {
            // i 错误码，0 为成功
            mResultObject = new JSONObject();
            Log.d("testaaaaaaaaaaaaaaaa","aaaaaaaaaa");
            if(mJsCallback == null){
                Log.d("testaaaaaaaaaaaaaaaa","空");
                return;
            }
            Log.d("testaaaaaaaaaaaaaaaa","aaaaaaaaaa1");
            if (i == 0) {
                mResultObject.put("errorCode", 0);
                mResultObject.put("errorMsg", "同步指纹数据到设备成功");
                Log.d("testaaaaaaaaaaaaaaaa","success成功" + i);
            } else {
                mResultObject.put("errorCode", i);
                if(i == 48){
                    mResultObject.put("errorMsg", "同步指纹数据到设备超时");
                }else{
                    mResultObject.put("errorMsg", "同步指纹数据到设备失败");
                }
                Log.d("testaaaaaaaaaaaaaaaa","error错误" + i);
            }
            mJsCallback.invoke(mResultObject);
            Log.e("同步指纹数据到设备结果", mResultObject.toString());

            mJsCallback = null;
            mResultObject = null;
        }
    };

    /**
     * 删除指纹回调
     */
    final LibInterface.ManagerCallback deleteFingerprintsCallback = new LibInterface.ManagerCallback() {
        // Reply for deleteFingerprints; one code covers the whole id list.
        @Override
        public void setResult(int i, Bundle bundle) {
            // i 错误码，0 为成功
            mResultObject = new JSONObject();
            if(mJsCallback == null){
                return;
            }
            if (i == 0) {
                mResultObject.put("errorCode", 0);
                mResultObject.put("errorMsg", "删除指纹成功");
            } else {
                mResultObject.put("errorCode", i);
                if(i == 48){
                    mResultObject.put("errorMsg", "删除指纹超时");
                }else{
                    mResultObject.put("errorMsg", "删除指纹失败");
                }
            }
            mJsCallback.invoke(mResultObject);
            Log.e("删除指纹结果", mResultObject.toString());
            mJsCallback = null;
            mResultObject = null;
        }
    };

    /**
     * 清空指纹数据回调
     */
    final LibInterface.ManagerCallback cleanFingerprintsCallback = new LibInterface.ManagerCallback() {
        // Reply for cleanFingerprints; 48 gets its own timeout message.
        @Override
        public void setResult(int i, Bundle bundle) {
            // i 错误码，0 为成功
            mResultObject = new JSONObject();
            if(mJsCallback == null){
                return;
            }
            if (i == 0) {
                mResultObject.put("errorCode", 0);
                mResultObject.put("errorMsg", "清空指纹成功");
            } else {
                mResultObject.put("errorCode", i);
                if(i == 48){
                    mResultObject.put("errorMsg", "清空指纹超时");
                }else{
                    mResultObject.put("errorMsg", "清空指纹失败");
                }
            }
            mJsCallback.invoke(mResultObject);
            Log.e("清空指纹结果", mResultObject.toString());

            mJsCallback = null;
            mResultObject = null;
        }
    };

    /**
     * Bound to the main looper, so EID messages are handled on the UI thread whatever thread posts
     * them. The switch ignores any code other than the three READ_CARD values.
     */
    private final Handler mEidHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            switch (code) {
                // 开始读卡
                case READ_CARD_START:
                    Log.e("EID", "开始读卡");
                    starttime = System.currentTimeMillis();
                    break;
                // 读卡成功
                case READ_CARD_SUCCESS:
                    // Duration of the read: a read started at 5000 that succeeds at 7400 gives
                    // 2400 ms.
                    endtime = System.currentTimeMillis() - starttime;
                    String eid_data = (String) msg.obj;
                    Log.e("EID", "读卡成功  " + eid_data + "\n耗时: " +
                            endtime + "ms");
                    // The device link is closed before the callback check, so it is released even
                    // when no JS callback is waiting.
                    if (eidDevice != null) {
                        eidDevice.disconnect(true);
                    }
                    mResultObject = new JSONObject();
                    if(mJsCallback == null){
                        return;
                    }
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "EID读取成功");
                    JSONObject dataObject = new JSONObject();
                    // The string from msg.obj is handed to JS unchanged as data.reqID.
                    dataObject.put("reqID", eid_data);
                    mResultObject.put("data", dataObject);
                    mJsCallback.invoke(mResultObject);
                    Log.e("EID读取结果", mResultObject.toString());

                    mJsCallback = null;
                    mResultObject = null;
                    break;
                // 读卡失败
                case READ_CARD_FAILED:
                    // arg1 carries the library's error code, which is passed on as errorCode; the
                    // last frame sent is logged with it for context.
                    int errorCode = msg.arg1;
                    Log.e("EID", "读卡失败: " + errorCode + "  上条指令：" + lastSendData);
                    if (eidDevice != null) {
                        eidDevice.disconnect(false);
                    }
                    mResultObject = new JSONObject();
                    if(mJsCallback == null){
                        return;
                    }
                    mResultObject.put("errorCode", errorCode);
                    mResultObject.put("errorMsg", "EID读取失败");
                    mJsCallback.invoke(mResultObject);
                    Log.e("EID读取结果", mResultObject.toString());

                    mJsCallback = null;
                    mResultObject = null;
                    break;
            }
        }
    };

    /**
     * Reply for setNBNetworkSetting; 48 gets its own timeout message.
     */
    final LibInterface.ManagerCallback setNBNetworkSettingCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            // i 错误码，0 为成功
            mResultObject = new JSONObject();
            if(mJsCallback == null){
                return;
            }
            if (i == 0) {
                mResultObject.put("errorCode", 0);
                mResultObject.put("errorMsg", "配置智能门锁联网模式成功");
            } else {
                mResultObject.put("errorCode", i);
                if(i == 48){
                    mResultObject.put("errorMsg", "配置智能门锁联网模式超时");
                }else{
                    mResultObject.put("errorMsg", "配置智能门锁联网模式失败");
                }
            }
            mJsCallback.invoke(mResultObject);
            Log.e("配置智能门锁联网模式结果", mResultObject.toString());

            mJsCallback = null;
            mResultObject = null;
        }
    };

    /**
     * Maps the JS device description onto an SDK model: devSn and devMac as given,
     * deviceModelValue as devType, and appEkey as eKey.
     */
    private LibDevModel getLibDevModel(JSONObject dataObject) {

        LibDevModel model = new LibDevModel();
        model.devSn = dataObject.getString("devSn");
        model.devMac = dataObject.getString("devMac");
        model.devType = dataObject.getInteger("deviceModelValue");

        model.eKey = dataObject.getString("appEkey");
        // keyType is optional; when the key is absent, the model keeps its own default.
        if (dataObject.getInteger("keyType") != null) {
            model.keyType = dataObject.getInteger("keyType");
        }

        return model;
    }


    /** The device object as the log shows it: without its electronic key. */
    private static String withoutKey(JSONObject deviceObject) {
        // clone gives a separate map, so removing appEkey affects only the text written to the
        // log. The caller's object, which still feeds getLibDevModel, keeps its key.
        JSONObject logged = deviceObject.clone();
        logged.remove("appEkey");
        return logged.toString();
    }

    private void printBluetoothLog(String tag, String message) {
        Log.e("【蓝牙SDK】" + tag, message);
    }

    /**
     * 开启扫描并返回扫描到的设备
     * @param scanCallback 扫描结果回调
     */
    @JSMethod(uiThread = false)
    public void blueToothScanDevice(JSCallback scanCallback){
        // The duration a scan after a permission prompt uses.
        mscanTime = 1300;
        boolean hasPermission = false;

        // Runtime permission checks apply from API level 23; on older systems the scan starts at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            //需要请求的权限
            List<String> permissionList = new ArrayList<>();
            //ACCESS_FINE_LOCATION
            if (ActivityCompat.checkSelfPermission(WXEnvironment.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            //申请权限
            if (permissionList.size() != 0) {
                // A prompt was shown, so hasPermission is set to true. Here that means the scan is
                // deferred to onRequestPermissionsResult rather than started now.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissionList.toArray(new String[0]),REQ_PERMISSION_CODE);
                hasPermission = true;
            }
        }
        // Stored before the branch so that both the permission result handler and the scan
        // callback can answer this request.
        mScanCallback = scanCallback;

        //申请了权限，就不开始了，在监听函数onRequestPermissionsResult中处理
        if (!hasPermission) {
            //启动扫描
            startTime = System.currentTimeMillis();
            // Fixed 1300 ms scan. A return of 0 means the scan started, and the batch will arrive
            // in scanCallback.
            int resultCode = LibDevModel.scanDevice(WXEnvironment.getApplication(), false, 1300, this.scanCallback);
            if (resultCode == 0) {
                //成功开启扫描
                Log.e("scanResult", "" + resultCode);
            } else {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", resultCode);
                mResultObject.put("errorMsg", "scanFailure");
                // A rejected scan is answered at once with the SDK code.
                mScanCallback.invoke(mResultObject);
            }
        }
    }

    /**
     * After a location prompt, decides whether to report a denial, start the deferred scan, or
     * both.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // REQ_PERMISSION_CODE is the request code passed to requestPermissions in both
        // blueToothScanDevice overloads; any other code is ignored here.
        if (requestCode == REQ_PERMISSION_CODE) {
            // Counted afresh for each prompt: one permission requested and granted gives 1, and a
            // denial gives 0.
            mGrantedCount = 0;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {//同意授权
                    mGrantedCount++;
                }
            }

            // For each denied permission: if the platform no longer offers to explain the request,
            // as after a denial with don't-ask-again, the reply is -122. Otherwise -121 is sent
            // when not every requested permission was granted.
            for (int i = 0;i < grantResults.length;i++) {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mWXSDKInstance.getContext(),
                            permissions[i])) {//选择禁止不再询问后的处理逻辑。

                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                            mResultObject = new JSONObject();
                            mResultObject.put("errorCode", -122);
                            mResultObject.put("errorMsg", "ACCESS_FINE_LOCATION DENIED and not asking");
                            mScanCallback.invoke(mResultObject);
                        }
                    } else {
                        // mGrantedCount counts this round's grants only.
                        if (mGrantedCount != permissions.length) {
                            mResultObject = new JSONObject();
                            mResultObject.put("errorCode", -121);
                            mResultObject.put("errorMsg", "ACCESS_FINE_LOCATION DENIED");
                            mScanCallback.invoke(mResultObject);
                        }
                    }
                }
            }
            // Any grant starts the scan with mscanTime. One request granted gives mGrantedCount 1
            // and a scan; a denial gives 0, a -121 or -122 reply, and no scan.
            if (mGrantedCount != 0) {
                //有权限被授予，启动扫描
                startTime = System.currentTimeMillis();
                // The retry after a grant scans for the duration the scan call asked for.
                int resultCode = LibDevModel.scanDevice(WXEnvironment.getApplication(), false, mscanTime, scanCallback);
                if (resultCode == 0) {
                    //成功开启扫描
                    Log.e("scanResult", "" + resultCode);
                } else {
                    mResultObject = new JSONObject();
                    mResultObject.put("errorCode", resultCode);
                    mResultObject.put("errorMsg", "scanFailure");
                    mScanCallback.invoke(mResultObject);
                }
            }
        }
    }


    /**
     * 登录到服务器
     * 调用示例：
     *  //定义回调
     *  let callback = res => {
     *          console.log("blueTooth.loginServer返回数据：",res);//res为[JSONObject]
     *      };
     *  //定义数据
     *  let data = {
     *   server : '',
     *   appId : '',
     *   appSecret : '',
     *   account : ''
     *   }
     *
     *  let res = blueTooth.loginServer(data,callback)
     */
    @JSMethod(uiThread = false)
    public void loginServer(JSONObject parms, final JSCallback jsCallback){

        // The four login values are read as text and passed unchanged to the SDK.
        String server = parms.getString("server");
        String appId = parms.getString("appId");
        String appSecret = parms.getString("appSecret");
        String account = parms.getString("account");

        // The anonymous callback captures this call's jsCallback, so logins bypass mJsCallback and
        // do not displace other pending requests. errorMsg is left empty, so JS must read
        // errorCode.
        LibDevModel.login(server, appId, appSecret, account, new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int errorCode, Bundle bundle) {
                JSONObject result = new JSONObject();
                result.put("errorCode", errorCode);
                result.put("errorMsg","");
                jsCallback.invoke(result);
            }
        });

    }

    /**
     * 开启扫描并返回扫描到的设备，可指定扫描时长
     * @param scanCallback 扫描结果回调
     * @param scanTime 扫描时长，为 0 时使用 1300
     */
    @JSMethod(uiThread = false)
    public void blueToothScanDevice(JSCallback scanCallback,int scanTime){
        // Unlike the one-argument overload, this stores the callback before the permission check.
        mScanCallback = scanCallback;
        boolean hasPermission = false;

        if (Build.VERSION.SDK_INT >= 23) {
            //需要请求的权限
            List<String> permissionList = new ArrayList<>();
            //ACCESS_FINE_LOCATION
            if (ActivityCompat.checkSelfPermission(WXEnvironment.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            //申请权限
            if (permissionList.size() != 0) {
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissionList.toArray(new String[0]),REQ_PERMISSION_CODE);
                hasPermission = true;
            }
        }

        // Stamped even when the scan is deferred. The permission handler stamps again before its
        // own scan, so the reported time covers only the scan.
        startTime = System.currentTimeMillis();
        // 0 selects the default: scanTime 0 scans for 1300 ms, and scanTime 3000 scans for 3000
        // ms. The value is also kept for a scan started after a prompt.
        if (scanTime == 0) {
            mscanTime = 1300;
        } else {
            mscanTime = scanTime;
        }
        //申请了权限，就不开始了，在监听函数onRequestPermissionsResult中处理
        if (!hasPermission) {
            //启动扫描
            int resultCode = LibDevModel.scanDevice(WXEnvironment.getApplication(), false, mscanTime, this.scanCallback);
            if (resultCode == 0) {
                //成功开启扫描
                Log.e("scanResult", "" + resultCode);
            } else {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", resultCode);
                mResultObject.put("errorMsg", "scanFailure");
                mScanCallback.invoke(mResultObject);
            }
        }
    }

    /**
     * 蓝牙开门接口
     * 调用示例：
     * //定义回调
     *  let callback = res => {
     *         console.log("blueTooth.blueToothOpenDoor返回数据：",res);//res为[JSONObject]
     *      };
     *  //定义数据
     *  let data = {
     *      "devSn":"",
     *      "deviceModelValue":99,
     *      "devMac":"",
     *      "appEkey":"",
     *      "keyType":3
     *   }
     *
     *  let res = blueTooth.blueToothOpenDoor(data,callback)
     */
    @JSMethod(uiThread = true)
    public void blueToothOpenDoor(JSONObject obj,JSCallback jsCallback) {
        // While mOpenDoorCallback is pending, a new request returns without any reply, so the
        // second call's JS callback is never invoked.
        if(mOpenDoorCallback != null){
            return;
        }
        LibDevModel model = getLibDevModel(obj);
        // Only serial, type and MAC are logged; the electronic key is left out.
        JSONObject devInfo = new JSONObject();
        devInfo.put("devSn", model.devSn);
        devInfo.put("devType", model.devType);
        devInfo.put("devMac", model.devMac);

        Log.e("设备信息结果", devInfo.toString());

        // Stamped right before openDoor; the time in the success reply is measured from here.
        startTime = System.currentTimeMillis();
        int resultCode = LibDevModel.openDoor(WXEnvironment.getApplication(), model, bluetoothOpenDoorCallback);
        Log.e("蓝牙开门操作结果", resultCode+"");

        if (resultCode == 0) {
            // Stored only once the SDK has accepted the request. A rejection is answered at once
            // and leaves the guard field empty.
            mOpenDoorCallback = jsCallback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "open door fail");
            jsCallback.invoke(mResultObject);
        }
    }

    /**
     *  Log日志打开
     */
    @JSMethod(uiThread = true)
    public void openlog() {
        // Turns SDK logging on; this module offers no call to turn it off.
        LibDevModel.enableLog(true);
    }

    //===========获取设备SIM卡状态==============================
    @JSMethod(uiThread = true)
    public void getSimstatus(JSONObject jsonObject,JSCallback jsCallback) {
        // Shares the mOpenDoorCallback guard with door opening, but registers its callback in
        // mJsCallback, which is the field getSimStatusCallback answers.
        if (this.mOpenDoorCallback != null) {
            return;
        }

        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(jsonObject);

        //打印设备信息,Json字符串(不含电子钥匙)
        JSONObject devDataObject = new JSONObject();
        devDataObject.put("devSn", devModel.devSn);
        devDataObject.put("devType", devModel.devType);
        devDataObject.put("devMac", devModel.devMac);

        Log.e("设备信息结果", devDataObject.toString());

        // Stamped here, although the SIM reply carries no time entry.
        startTime = System.currentTimeMillis();
        //获取SIM卡状态
        int result = LibDevModel.getSimstatus(WXEnvironment.getApplication(), devModel, getSimStatusCallback);

        //打印操作结果
        Log.e("蓝牙开门操作结果", ""+result);

        if (result == 0) {
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "open door fail");
            jsCallback.invoke(mResultObject);
        }
    }

    //===========(ui线程)配置服务器地址==============================
    @JSMethod(uiThread = true)
    public void setServerIP(JSONObject devObject,JSONObject configParam,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //保存服务器IP地址和服务器端口
        Bundle config = new Bundle();
        // ipAddress and port come from configParam. A missing port unboxes a null Integer, which
        // throws before the SDK is called, and JS gets no reply.
        config.putString("com.synotor.sdk.ConstantsUtils.SERVER_IP", configParam.getString("ipAddress"));
        config.putInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT", configParam.getInteger("port"));

        Log.e("configParam", configParam.toString());
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.setServerIP(WXEnvironment.getApplication(), devModel, config, setServerIPCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "Set server ip fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //===========(ui线程)配置WiFi网络参数==============================
    @JSMethod(uiThread = true)
    public void configWifi(JSONObject devObject,JSONObject configParam,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //保存wifi名称、密码，IP地址，端口
        Bundle config = new Bundle();
        // Four settings go in one bundle: network name, password, server address and port. As in
        // setServerIP, a missing port throws before the call.
        config.putString("com.synotor.sdk.ConstantsUtils.AP_NAME", configParam.getString("wifiName"));
        config.putString("com.synotor.sdk.ConstantsUtils.AP_PASSWORD", configParam.getString("wifiPwd"));
        config.putString("com.synotor.sdk.ConstantsUtils.IP_ADDRESS", configParam.getString("ipAddress"));
        config.putInt("com.synotor.sdk.ConstantsUtils.PORT", configParam.getInteger("port"));

        Log.e("devSn", devModel.devSn);
        Log.e("devType", ""+devModel.devType);
        Log.e("devMac", devModel.devMac);
        Log.e("devObject",withoutKey(devObject));

        int result = LibDevModel.configWifi(WXEnvironment.getApplication(), devModel, config, configWifiCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "Config wifi fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)蓝牙远程升级==============================
    @JSMethod(uiThread = true)
    public void deviceUpgradeByNetwork(JSONObject devObject,String strFilePath,JSCallback jsCallback){
        // Unlike most setters here, this one refuses to start while any mJsCallback is pending,
        // and returns with no reply.
        if (this.mJsCallback != null) {
            Log.d("lintest", "mJsCallback 不为空");
            return;
        }
        // Set before the SDK call and reset to null if the call is rejected, so a rejection leaves
        // no pending request behind.
        this.mJsCallback = jsCallback;

        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串(不含电子钥匙)
        JSONObject devDataObject = new JSONObject();
        devDataObject.put("devSn", devModel.devSn);
        devDataObject.put("devType", devModel.devType);
        devDataObject.put("devMac", devModel.devMac);
        Log.e("设备信息结果", devDataObject.toString());

        startTime = System.currentTimeMillis();
        //蓝牙远程升级
        int result = LibDevModel.deviceUpgradeByNetwork(WXEnvironment.getApplication(), strFilePath, devModel, bluetoothUpgradeCallback);

        //打印蓝牙升级操作结果
        Log.e("蓝牙升级操作结果", ""+result);

        if (result == 0) {
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "open door fail");
            jsCallback.invoke(mResultObject);
            this.mJsCallback = null;
        }
    }
    //==========(ui线程)清空频带==============================
    @JSMethod(uiThread = true)
    public void clearFrequencyband(JSONObject devObject,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.clearFrequencyband(WXEnvironment.getApplication(), devModel, clearFrequencybandCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "Clear Frequency band fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)获取NB参数信息==============================
    @JSMethod(uiThread = true)
    public void getNBParamInfo(JSONObject devObject,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.getNBParamInfo(WXEnvironment.getApplication(), devModel, getNBParamInfoCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "Get NB Param Info fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)设置联通平台参数==============================
    @JSMethod(uiThread = true)
    public void setNBUnicomPlatformParams(JSONObject devObject,String Pk,String DevSecret, JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);

        Bundle config = new Bundle();
        // Each string is encoded as ASCII, one byte per character, and the array is replaced by
        // the encoded result. Its length therefore follows the string: a 12-character Pk becomes
        // 12 bytes.
        byte[] UNLINK_PK = new byte[40];
        byte[] UNLINK_DEVSECRET = new byte[40];
        try {
            UNLINK_PK=Pk.getBytes("ascii");
            UNLINK_DEVSECRET=DevSecret.getBytes("ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        config.putByteArray("com.synotor.UNLINK_PK",UNLINK_PK);
        config.putByteArray("com.synotor.UNLINK_DEVSECRET",UNLINK_DEVSECRET);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.setNBUnicomPlatformParams(WXEnvironment.getApplication(), devModel, config, setNBUnicomPlatformParamsCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "set NB Unicom Platform Paramsfail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)读取联通平台参数==============================
    @JSMethod(uiThread = true)
    public void getNBUnicomPlatfromParams(JSONObject devObject,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.getNBUnicomPlatfromParams(WXEnvironment.getApplication(), devModel, getNBUnicomPlatfromParamsCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "Get NB Param Info fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)设置CPU卡主密钥==============================
    @JSMethod(uiThread = true)
    public void setCPUCardKey(JSONObject devObject,String key, JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);

        Bundle config = new Bundle();
        // The key arrives as hex text and is packed two characters per byte: "0A1B" becomes {0x0A,
        // 0x1B}.
        byte[] THREE_DES_KEY = hexStr2Byte(key);
        config.putByteArray("com.synotor.THREE_DES_KEY",THREE_DES_KEY);

        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.setCPUCardKey(WXEnvironment.getApplication(), devModel, config, setCPUCardKeyCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "set CPU Card Key fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)读取CPU卡主密钥==============================
    @JSMethod(uiThread = true)
    public void getCpuCardkey(JSONObject devObject, JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.getCpuCardkey(WXEnvironment.getApplication(), devModel, getcpuCardkeyCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "get CPU Card Key fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)设置卡型及校验方法==============================
    @JSMethod(uiThread = true)
    public void setCardTypeVerifyType(JSONObject devObject,byte type,byte method,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);

        Bundle config = new Bundle();
        try {
            //卡型为2时,校验方法固定为1
            if (type==2){
                config.putByte("com.synotor.CARD_TYPE", (byte) 2);
                config.putByte("com.synotor.VERIFICATION_METHOD", (byte) 1);
            }else {
                // Any other type is stored with the caller's method unchanged: type 1 with method
                // 3 stores 1 and 3.
                config.putByte("com.synotor.CARD_TYPE", type);
                config.putByte("com.synotor.VERIFICATION_METHOD", method);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        int result = LibDevModel.setCardTypeVerifyType(WXEnvironment.getApplication(), devModel, config, setCardTypeVerifyTypeCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "set Card Type Verify Type fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)防复制开关==============================
    @JSMethod(uiThread = true)
    public void enableAntiCopy(JSONObject devObject,Boolean mode,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        // mode is passed straight to the SDK; the reply arrives in enableAntiCopyCallback.
        int result = LibDevModel.enableAntiCopy(WXEnvironment.getApplication(), devModel, mode, enableAntiCopyCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "enable Anti Copy fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========(ui线程)获取卡型及校验方法==============================
    @JSMethod(uiThread = true)
    public void getCardTypeVerifyType(JSONObject devObject, JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        // The reply arrives in getCardTypeVerifyTypeCallback, which reads both values back as
        // longs.
        int result = LibDevModel.getCardTypeVerifyType(WXEnvironment.getApplication(), devModel, getCardTypeVerifyTypeCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "get CardType VerifyType fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==================(ui线程)修改韦根输出参数=====================
    @JSMethod(uiThread = true)
    public void setWiganOutputparams(JSONObject devObject,boolean cardnumMode,boolean byteOrder,String virtualCardNum, JSCallback jsCallback) {

        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);

        Bundle config = new Bundle();
        try {
            config.putBoolean("com.synotor.CARD_NUMBER_MODE",cardnumMode);
            config.putBoolean("com.synotor.WIGAN_OUTPUT_BYTE_ORDER",byteOrder);
            // The virtual number is included only when cardnumMode is false. It is parsed in base
            // 10 and turned back into text, which drops leading zeros, so "00123" is sent as
            // "123". Text that is not a number throws; the catch logs it, and the call goes ahead
            // without the number.
            if (!cardnumMode){
                config.putString("com.synotor.VIRTUAL_CARD_NUMBER",Integer.toString(Integer.valueOf(virtualCardNum,10)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("devObject", withoutKey(devObject));
        Log.e("bundle", config.toString());

        int result = LibDevModel.setWiganOutputparams(WXEnvironment.getApplication(), devModel, config, setWiganOutputparamsCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "set Wigan Output params fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==================(ui线程)获取韦根输出参数=====================
    @JSMethod(uiThread = true)
    public void getwiganOutputparams(JSONObject devObject, JSCallback jsCallback) {

        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);

        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        // The reply arrives in getwiganOutputparamsCallback, which reports the mode, the byte
        // order and, for mode 1, the virtual number.
        int result = LibDevModel.getwiganOutputparams(WXEnvironment.getApplication(), devModel, getwiganOutputparamsCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "set Wigan Output params fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==========清除全部开门记录==============================
    @JSMethod(uiThread = true)
    public void cleanAllOpenDoorRecords(JSONObject devObject,JSCallback jsCallback){
        // Same guard as door opening: a request made while mOpenDoorCallback is pending returns
        // without a reply.
        if (this.mOpenDoorCallback != null) {
            return;
        }
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串(不含电子钥匙)
        JSONObject devDataObject = new JSONObject();
        devDataObject.put("devSn", devModel.devSn);
        devDataObject.put("devType", devModel.devType);
        devDataObject.put("devMac", devModel.devMac);
        Log.e("设备信息结果", devDataObject.toString());

        startTime = System.currentTimeMillis();
        //清除全部开门记录
        int result = LibDevModel.cleanAllOpenDoorRecords(WXEnvironment.getApplication(), devModel,cleanAllOpenDoorRecordsCallback);
        //打印清除操作结果
        Log.e("清除开门记录 操作结果", ""+result);

        if (result == 0) {
            // Registered in mOpenDoorCallback, the field that cleanAllOpenDoorRecordsCallback
            // answers.
            this.mOpenDoorCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "clean All OpenDoor Record fail");
            jsCallback.invoke(mResultObject);
        }
    }

    //==================(ui线程)修改常开常闭方式=====================
    @JSMethod(uiThread = true)
    public void setNormallyOpenclosedmode(JSONObject devObject, Boolean mode, JSCallback jsCallback) {
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        // mode is passed to the SDK as given; the reply arrives in
        // setNormallyOpenclosedmodeCallback.
        int result = LibDevModel.setNormallyOpenclosedmode(WXEnvironment.getApplication(), devModel, mode, setNormallyOpenclosedmodeCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "set Normally Open closed mode fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //==================(ui线程)获取常开常闭方式=====================
    @JSMethod(uiThread = true)
    public void getNormallyOpenclosedmode(JSONObject devObject, JSCallback jsCallback) {
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        //打印设备信息,Json字符串
        Log.e("devObject",withoutKey(devObject));
        int result = LibDevModel.getNormallyOpenclosedmode(WXEnvironment.getApplication(), devModel, getNormallyOpenclosedmodeCallback);
        if (result == 0) {
            //保存回调,等待SDK返回结果
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "set Wigan Output params fail");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    //================修改当前设备IP地址=========================
    @JSMethod(uiThread = true)
    public void setDeviceStaticIP(JSONObject devObject,JSONObject StaticIPParams,JSCallback jsCallback){
        // The whole request runs inside the try. Any exception, such as a missing dhcpEnable
        // unboxing a null, is only logged, and JS receives no reply.
        try {
            //根据传入的设备信息构造设备模型
            LibDevModel devModel = getLibDevModel(devObject);
            Bundle config = new Bundle();
            // Five network settings from StaticIPParams: the DHCP flag as an int, then address,
            // gateway, mask and DNS server as text.
            config.putInt("com.synotor.sdk.ConstantsUtils.DHCP_ENABLE",StaticIPParams.getInteger("dhcpEnable"));
            config.putString("com.synotor.sdk.ConstantsUtils.STATIC_IP",StaticIPParams.getString("staticIP"));
            config.putString("com.synotor.sdk.ConstantsUtils.GATEWAY",StaticIPParams.getString("gateway"));
            config.putString("com.synotor.sdk.ConstantsUtils.SUBNET_MASK",StaticIPParams.getString("subnetMask"));
            config.putString("com.synotor.sdk.ConstantsUtils.DNS_SERVER",StaticIPParams.getString("dnsServer"));
            int result = LibDevModel.setDeviceStaticIP(WXEnvironment.getApplication(), devModel, config, setDeviceStaticIPCallback);
            if (result != 0) {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", result);
                mResultObject.put("errorMsg", "SetDeviceStaicIPFailed");
                jsCallback.invoke(mResultObject);
                mResultObject = null;
            }else {
                this.mJsCallback = jsCallback;
            }
        } catch (Exception e) {
            Log.e("配置设备IP地址错误","11111111111");
            e.printStackTrace();
        }
    }
    //================设置读卡扇区密码=========================
    @JSMethod(uiThread = true)
    public void setReadSectorKey(JSONObject devObject,JSONObject ReadSectorKeyParams,JSCallback jsCallback){
        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(devObject);
        // devId and mifareSector must be present, because unboxing a missing Integer throws before
        // the SDK call; sectorKey is text and may be null.
        int devId = ReadSectorKeyParams.getInteger("devId");
        int mifareSector = ReadSectorKeyParams.getInteger("mifareSector");
        String sectorKey = ReadSectorKeyParams.getString("sectorKey");

        int result = LibDevModel.setReadSectorKey(WXEnvironment.getApplication(), devModel, devId, mifareSector, sectorKey, setReadSectorKeyCallback);
        if (result != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            mResultObject.put("errorMsg", "SetReadSectorKeyFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
        }else {
            this.mJsCallback = jsCallback;
        }
    }
    @JSMethod(uiThread = true)
    public void modifyPwd(JSONObject devObject, JSONObject jsonObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        String oldPwd = jsonObject.getString("oldPwd");
        String newPwd = jsonObject.getString("newPwd");
        // Old and new passwords go to the SDK as text, and the reply arrives in modifyPwdCallback.
        int resultCode = LibDevModel.modifyPwd(WXEnvironment.getApplication(), libDevModel, oldPwd, newPwd, modifyPwdCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "ModifyPasswordFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }
    @JSMethod(uiThread = true)
    public void getDeviceSignal(JSONObject devObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        // The reply arrives in getDeviceSignalCallback, with the signal value under data.
        int resultCode = LibDevModel.getDeviceSignal(WXEnvironment.getApplication(), libDevModel, getDeviceSignalCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "getDeviceSignalFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }
    @JSMethod(uiThread = true)
    public void getDeviceConfig(JSONObject devObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        // The reply arrives in getDeviceConfigCallback with the full configuration.
        int resultCode = LibDevModel.getDeviceConfig(
                WXEnvironment.getApplication(), libDevModel, getDeviceConfigCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "GetDeviceConfigFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;

    }
    @JSMethod(uiThread = true)
    public void upgradeDevice(JSONObject devObject, String strPath, JSCallback jsCallback) {
        // The model built here is not used. The upgrade reaches the device only by its MAC, taken
        // straight from devObject.
        getLibDevModel(devObject);
        String macStr = devObject.getString("devMac");
        // This result object is shared with the upgrade listener, which fills it on progress and
        // on success. mJsCallback is replaced whether or not another request was pending.
        mResultObject = new JSONObject();
        mJsCallback = jsCallback;
        startUpgrade(macStr, strPath);
    }

    /**
     * Runs the firmware upgrade through DMUpgradManager. Progress replies keep the JS callback
     * alive; success or an error ends the request with a final reply.
     */
    private void startUpgrade(String macStr, String strPath) {
        Log.e("蓝牙固件升级路径---", strPath);
        DMUpgradManager.getInstance().startUpgrade(WXEnvironment.getApplication(), macStr, strPath, new DMUpgradManager.ProcessListener() {
            @Override
            public void onProcess(int state, String message) {
                Log.e("upgrade1", "state:" + state + "  msg:" + message);
                if (mJsCallback != null) {
                    // UPGRADE_SUCCESS is treated as completion: the result is sent once, the device
                    // is disconnected and the shared state is cleared. MSG, ONUPGRADING and any
                    // others are only logged.
                    if (state == DMUpgradManager.MSG) {
                        // 状态 0 不回传结果
                    } else if (state == DMUpgradManager.UPGRADE_SUCCESS) {
                        Log.e("蓝牙固件升级结果成功---", message);
                        // Success writes into the same object the progress replies used. After
                        // progress 100, the final reply therefore carries errorCode 0 and still
                        // includes data.progress 100.
                        mResultObject.put("errorCode", 0);
                        mResultObject.put("errorMsg", "蓝牙固件升级成功:");
                        Log.e("upgrade", "onProcess debug:" + mResultObject);
                        mJsCallback.invoke(mResultObject);
                        DMUpgradManager.getInstance().disconnect();
                        mJsCallback = null;
                        mResultObject = null;
                    } else if (state == DMUpgradManager.ONUPGRADING) {
                        Log.e("蓝牙固件升级过程---","12345678");
                    } else {
                        Log.e("蓝牙固件升级过程---", message);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                Log.e("upgrade2", "progress:" + progress);
                if (mJsCallback != null) {
                    Log.e("蓝牙固件正在升级中", "" + progress);
                    // Each progress report reuses the shared object with errorCode 2, which is how
                    // JS can tell progress from a final result. invokeAndKeepAlive leaves the
                    // callback usable for later calls.
                    mResultObject.put("errorCode", 2);
                    JSONObject data = new JSONObject();
                    data.put("progress", progress);
                    mResultObject.put("data", data);
                    Log.e("upgrade", "onProgress debug:" + mResultObject);
                    mJsCallback.invokeAndKeepAlive(mResultObject);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (mJsCallback != null) {
                    mResultObject = new JSONObject();
                    // -19 and DISCONNECT change only the log text. Every error reaches JS with
                    // errCode and errMsg as the upgrade manager gave them.
                    if (errCode == -19) {
                        //已经是当前版本
                        Log.e("蓝牙固件升级状况", "已是当前固件版本");
                    } else if (errCode == DMUpgradManager.DISCONNECT) {
                        //蓝牙断开
                        Log.e("蓝牙固件升级状况", "与设备断连");
                    } else {
                        Log.e("蓝牙固件升级状况", "错误码：" + errCode);
                    }
                    mResultObject.put("errorCode", errCode);
                    mResultObject.put("errorMsg", errMsg);
                    Log.e("upgrade", "onError debug:" + mResultObject);
                    mJsCallback.invoke(mResultObject);
                    // On DISCONNECT the link is already gone, so disconnect is skipped; every other
                    // error closes the upgrade connection here.
                    if (errCode != DMUpgradManager.DISCONNECT) {
                        DMUpgradManager.getInstance().disconnect();
                    }
                    mJsCallback = null;
                    mResultObject = null;
                }
            }
        });
    }
    @JSMethod(uiThread = true)
    public void resetDeviceConfig(JSONObject devObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        // The reply arrives in resetDeviceConfigCallback.
        int resultCode = LibDevModel.resetDeviceConfig(WXEnvironment.getApplication(), libDevModel, resetDeviceConfigCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "ResetDeviceConfigFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }

    @JSMethod(uiThread = true)
    public void getSwipeAddCardno(JSONObject devObject, JSCallback jsCallback) {

        // Stored before the call, because the delayed card-number step reads the model from this
        // field rather than from a parameter.
        mDevModel = getLibDevModel(devObject);
        Log.e("获取设备信息结果", withoutKey(devObject));
        int resultCode = LibDevModel.swipeAddCardModel(WXEnvironment.getApplication(), mDevModel, swipeAddCardModelCallback);
        Log.e("进入添加卡模式操作结果", resultCode + "");
        // This object is used only by the rejection branch; on success the reply comes later, from
        // the callbacks.
        mResultObject = new JSONObject();
        if (resultCode != 0) {
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "进入轻扫添加卡模式操作失败");
            jsCallback.invoke(mResultObject);
            Log.e("进入添加卡模式操作失败详情", mResultObject.toString());
            mResultObject = null;
            mDevModel = null;
            return;
        } else {
            Log.e("进入添加卡模式操作成功详情", mResultObject.toString());
        }
        // On acceptance, the callback waits through both stages of the flow.
        mJsCallback = jsCallback;
    }

    /**
     * Second stage of the add-card flow, run by the delayed task in swipeAddCardModelCallback. A
     * rejection answers the callback getSwipeAddCardno parked and ends the flow; on acceptance the
     * reply is left to getSwipeAddCardnoCallback.
     */
    @JSMethod(uiThread = true)
    public void getAddCardno(LibDevModel mDev) {
        int resultCode = LibDevModel.getSwipeAddCardno(WXEnvironment.getApplication(), mDev, getSwipeAddCardnoCallback);
        // startTime is stamped when add card mode starts; called alone, the total counts from an
        // earlier stamp, or from 0.
        final Long spendTime = (System.currentTimeMillis() - startTime);
        Log.e("获取卡号操作结果", resultCode + ", 总耗时: " + spendTime + "ms");
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "获取卡号操作失败");
            mJsCallback.invoke(mResultObject);
            Log.e("获取卡号操作失败详情", mResultObject.toString());
            mResultObject = null;
            mJsCallback = null;
            mDevModel = null;
            return;
        } else {
            Log.e("获取卡号操作成功","");
        }

    }

    @JSMethod(uiThread = true)
    public void writeCard(JSONObject deviceInfo, JSONArray cardnosList, boolean append, JSCallback jsCallback) {
        // Kept in fields so writeCardCallback can continue the request: the model, the append flag
        // and, below, the batches and their index.
        model = getLibDevModel(deviceInfo);
        mappend=append;
        Log.e("开始写卡",withoutKey(deviceInfo));
        ArrayList<String> list = new ArrayList();
        // A null or empty array leaves the list empty. splitList then returns no batches, and
        // get(0) throws before the SDK is called, so JS gets no reply.
        if (cardnosList != null && cardnosList.size() > 0) {
            for (int i = 0; i < cardnosList.size(); i++) {
                list.add(cardnosList.getString(i));
            }
        }
        index = 0;
        // At most 1000 numbers go into each SDK call: 1000 numbers give one batch, and 1001 give
        // two, of 1000 and 1.
        cardnosplitlist = splitList(list, 1000);
        Log.d("splitlist size", "" + cardnosplitlist.size());
        // Only the first batch goes out here, with the caller's append flag as given; the rest
        // follow from writeCardCallback.
        int resultCode = LibDevModel.writeCard(WXEnvironment.getApplication(), model, cardnosplitlist.get(index), writeCardCallback,mappend);
        Log.e("卡号", cardnosList == null ? "null" : cardnosList.toJSONString());
        Log.e("cardDataList", list.toString());
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "writeCardFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }

    @JSMethod(uiThread = true)
    public void swipeAddCardModel(JSONObject devObject, JSCallback jsCallback) {
        // Older single-stage add-card entry. Unlike getSwipeAddCardno, it does not read the card
        // number.
        LibDevModel libDevModel = getLibDevModel(devObject);
        Log.e("进入登记卡模式设备信息", withoutKey(devObject));
        int resultCode = LibDevModel.swipeAddCardModel(WXEnvironment.getApplication(), libDevModel, swipeAddCardModelOldCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "swipeAddCardModelFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }

    @JSMethod(uiThread = true)
    public void existSwipeCardAddModel(JSONObject devObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        Log.e("退出当前刷卡登记卡模式设备信息", withoutKey(devObject));
        // The reply arrives in existSwipeCardAddModelOldCallback.
        int resultCode = LibDevModel.existSwipeCardAddModel(WXEnvironment.getApplication(), libDevModel, existSwipeCardAddModelOldCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "existSwipeCardAddModelFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;

    }
    @JSMethod(uiThread = true)
    public void swipeCardDeleteModel(JSONObject devObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        Log.e("进入删除卡模式设备信息", withoutKey(devObject));
        // The reply arrives in swipeCardDeleteModelOldCallback; cards are then deleted on the
        // device itself.
        int resultCode = LibDevModel.swipeCardDeleteModel(WXEnvironment.getApplication(), libDevModel, swipeCardDeleteModelOldCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "swipeCardDeleteModelFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }
    @JSMethod(uiThread = true)
    public void existSwipeCardDeleteModel(JSONObject devObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        Log.e("退出当前刷卡删除卡模式设备信息", withoutKey(devObject));
        int resultCode = LibDevModel.existSwipeCardDeleteModel(WXEnvironment.getApplication(), libDevModel, existSwipeCardDeleteModelOldCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "existSwipeCardDeleteModelFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }
    @JSMethod(uiThread = true)
    public void deleteCard(JSONObject devObject, String cardnosList, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        // Splits on commas only, without trimming: "A,B" gives [A, B], "A, B" gives [A, " B"], and
        // an empty string gives one empty entry.
        List<String> cardDataList =  Arrays.asList(cardnosList.split(","));
        int resultCode = LibDevModel.deleteCard(WXEnvironment.getApplication(), libDevModel, cardDataList, deleteCardCallback);
        Log.e("卡号", cardnosList);
        Log.e("cardDataList", cardDataList.toString());
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "deleteCardFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }
    @JSMethod(uiThread = true)
    public void getCardNumbersFromDevice(JSONObject devObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        int resultCode = LibDevModel.getCardNumbersFromDevice(WXEnvironment.getApplication(), libDevModel, getCardNumbersFromDeviceCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "读取设备卡号失败");
            // Only this rejection path checks jsCallback for null. It also clears mJsCallback and
            // mDevModel, which cancels any request still pending in them, such as a delayed
            // add-card read.
            if (jsCallback != null) {
                jsCallback.invoke(mResultObject);
            }
            Log.e("读取设备卡号失败详情", mResultObject.toString());
            mResultObject = null;
            mJsCallback = null;
            mDevModel = null;
            return;
        } else {
            Log.e("读取设备卡号操作成功","");
        }
        mJsCallback = jsCallback;
    }
    @JSMethod(uiThread = true)
    public void setDeviceConfig(JSONObject devObject, JSONObject jsonObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        Log.e("获取设备信息结果", withoutKey(devObject));
        // All three values must be present, because each Integer is unboxed to int before the SDK
        // call.
        int wiegand = jsonObject.getInteger("wiegandValue");
        int openDelay = jsonObject.getInteger("openDelay");
        int controlWay = jsonObject.getInteger("controlWay");
        Log.e("配置蓝牙开门开锁时长参数结果", "wiegand: " + wiegand + ", openDelay: " + openDelay + ", controlWay: " + controlWay);
        // The values go to the SDK in the order wiegand, openDelay, controlWay.
        int resultCode = LibDevModel.setDeviceConfig(WXEnvironment.getApplication(), libDevModel, wiegand, openDelay, controlWay,setDeviceConfigCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "setDeviceConfigFailure");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;
    }
    @JSMethod(uiThread = true)
    public void syncDeviceTime(JSONObject devObject, String deviceTime, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(devObject);
        // deviceTime is passed as given; its format is whatever the SDK parses.
        int resultCode = LibDevModel.syncDeviceTime(WXEnvironment.getApplication(), libDevModel, deviceTime, syncDeviceTimeCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "SyncDeviceTimeFailed");
            jsCallback.invoke(mResultObject);
            mResultObject = null;
            return;
        }
        mJsCallback = jsCallback;

    }
    @JSMethod(uiThread = true)
    public void openNearField(JSONObject jsonObject) {
        // Requires the Weex context to be an Activity, because background mode is started with it.
        Activity activity = (Activity) mWXSDKInstance.getContext();

        autoService = new Intent(WXEnvironment.getApplication(), AutoOpenService.class);
        Log.e("SDK","调用近场开门");
        Log.e("param",jsonObject.toString());
        // true starts AutoOpenService and the background scan; false only stops the service. A
        // missing key unboxes a null and throws.
        if (jsonObject.getBoolean("isOpenNearField")) {
            WXEnvironment.getApplication().startService(autoService);
            //调用后台扫描模式的开门方法，传入sdk自带的扫描信息回调类，在其中onScanResult方法获取异步扫描到的设备信息
            AutoOpenService.startBackgroudMode(activity, new ScanCallBackSort() {
                @Override
                public void onScanResult(ArrayList<Map<String, Integer>> arrayList) {
                    // allDevList is filled by sendDevListToNative; without it every scan result ends
                    // at this message.
                    if (allDevList == null || allDevList.size() == 0) {
                        Toast.makeText(WXEnvironment.getApplication(), "当前账号没有权限设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (arrayList == null || arrayList.size() == 0) {
                        Toast.makeText(WXEnvironment.getApplication(), "没有扫描到任何设备，请确保打开定位权限并靠近设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Indexed by serial; when two entries share a devSn, the later one wins.
                    Map<String, JSONObject> devDomMap = new HashMap<String, JSONObject>();
                    for (JSONObject jsonObject : allDevList) {
                        devDomMap.put(jsonObject.getString("devSn"), jsonObject);
                    }
                    Log.e("devDomMap",devDomMap.toString());
                    // The strongest permitted device in range is opened.
                    for (Map<String, Integer> device : arrayList) {
                        // Each scan entry is a map whose keys are serials. The first serial found
                        // in the index is opened and the handler returns, so one scan result opens
                        // at most one door.
                        for (String devSn : device.keySet()) {
                            if (devDomMap.containsKey(devSn)) {
                                LibDevModel.openDoor(WXEnvironment.getApplication(), getLibDevModel(devDomMap.get(devSn)), bluetoothOpenDoorCallback);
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
            WXEnvironment.getApplication().stopService(autoService);
        }
    }

    /**
     * 從設備獲取最近一次的開門記錄
     * @param object 設備信息
     * @param callback 獲得結果後的回調函數
     */
    @JSMethod(uiThread = true)
    public void getRecentOpenDoorRecordFromDevice(JSONObject object, JSCallback callback) {
        int resultCode;
        LibDevModel devModel = getLibDevModel(object);
        // The result arrives in readOpenRecordCallback.
        resultCode = LibDevModel.getRecentOpenDoorRecordFromDevice(WXEnvironment.getApplication(), devModel, 1, readOpenRecordCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "从设备获取开门记录失败");
            callback.invoke(mResultObject);
            Log.e("从设备获取开门记录失败详情",mResultObject.toString());
            // A rejection also clears mJsCallback and mDevModel, so any other pending request and
            // any delayed add-card read lose their reply.
            mJsCallback = null;
            mDevModel = null;
            mResultObject = null;
        } else {
            mJsCallback = callback;
            Log.e("recordFromDeviceRet", resultCode + "");
        }
    }

    /**
     * 從設備獲取所有的開門記錄
     * @param object 設備信息
     * @param callback 獲得結果後的回調函數
     */
    @JSMethod(uiThread = true)
    public void getOpenDoorRecordFromDevice(JSONObject object, JSCallback callback) {
        int resultCode;
        LibDevModel devModel = getLibDevModel(object);
        // The result arrives in readAllOpenRecordCallback; failure handling mirrors the
        // recent-record call.
        resultCode = LibDevModel.getOpenDoorRecordFromDevice(WXEnvironment.getApplication(), devModel, readAllOpenRecordCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "从设备获取所有开门记录失败");
            callback.invoke(mResultObject);
            Log.e("从设备获取所有开门记录失败详情",mResultObject.toString());
            mJsCallback = null;
            mDevModel = null;
            mResultObject = null;
        } else {
            mJsCallback = callback;
            Log.e("recordFromDeviceRet", resultCode + "");
        }
    }

    /**
     * 清空設備所有卡號
     * @param object 設備信息
     * @param callback 獲得結果後的回調函數
     */
    @JSMethod(uiThread = true)
    public void cleanCard(JSONObject object, JSCallback callback) {
        int resultCode;
        LibDevModel devModel = getLibDevModel(object);
        Log.e("需要清空设备所有卡号设备信息",withoutKey(object));
        // The reply arrives in cleanCardCallback.
        resultCode = LibDevModel.cleanCard(WXEnvironment.getApplication(), devModel, cleanCardCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "清空设备所有卡号失败");
            callback.invoke(mResultObject);
            Log.e("清空设备所有卡号失败详情",mResultObject.toString());
            mJsCallback = null;
            mDevModel = null;
            mResultObject = null;
        } else {
            Log.e("清空设备所有卡号操作成功","");
            mJsCallback = callback;
        }
    }

    /**
     * 設備登記指紋
     * @param object 設備信息
     * @param callback 獲得結果後的回調函數
     */
    @JSMethod(uiThread = false)
    public void deviceRegistFingerprint(JSONObject object,JSONObject fingerData, JSCallback callback) {
        Log.e("设备登记指纹设备信息",withoutKey(object));
        int errorCode;
        LibDevModel devModel = getLibDevModel(object);
        Log.e("设备登记指纹 参数：",fingerData!=null?fingerData.toString():"null");
        // fingerData must not be null: the log line copes with null, but getString on it then
        // throws before the SDK call.
        String id = fingerData.getString("id");

        // This call has its own callback. Code 56 marks registration still in progress and is sent
        // with invokeAndKeepAlive so the callback stays usable: codes 56, 56, 0 give JS two
        // progress notices and then success. Any other code ends the request with invoke.
        errorCode = LibDevModel.deviceRegistFingerprint(WXEnvironment.getApplication(), devModel, id, new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int resultCode, Bundle bundle) {
                JSONObject errorReusltObject;
                mResultObject = new JSONObject();
                if (mJsCallback != null) {
                    //正在登記
                    if (resultCode == 56) {
                        mResultObject.put("errorCode", resultCode);
                        errorReusltObject = new JSONObject();
                        mResultObject.put("errorMsg", "正在登记");
                        mJsCallback.invokeAndKeepAlive(mResultObject);
                        mResultObject = null;
                    } else {
                        if(resultCode == 0){
                            mResultObject.put("errorCode", 0);
                            errorReusltObject = new JSONObject();
                            mResultObject.put("errorMsg", "登记成功");
                        }else {
                            mResultObject.put("errorCode", resultCode);
                            if (resultCode == 48) {
                                mResultObject.put("errorMsg", "登记指纹超时");
                            } else {
                                mResultObject.put("errorMsg", "登记指纹失败");
                            }
                        }
                        mJsCallback.invoke(mResultObject);
                        Log.e("登记指纹结果",mResultObject.toString());
                        mJsCallback = null;
                        mResultObject = null;
                    }
                }
            }
        });
        if (errorCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", errorCode);
            mResultObject.put("errorMsg", "设备登记指纹失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        } else {
            mJsCallback = callback;
        }
    }

    /**
     * 设备指纹信息同步
     * @param devInfo 设备信息
     * @param fingerList 传入的指纹ID列表
     * @param clean 是否清除全部
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void syncFingerPrintToDevice(JSONObject devInfo,JSONArray fingerList,boolean clean,JSCallback callback) {
        try {
            LibDevModel devModel = getLibDevModel(devInfo);
            Log.e("同步指纹数据到设备, 设备信息",devInfo.toString());
            Log.e("同步指纹数据到设备, 指纹数据",fingerList.toString());
            ArrayList<DMFingerprintModel> list = new ArrayList<>();

            // Builds one DMFingerprintModel per entry that has at least one non-empty template,
            // using only the first template of each entry. For [{identity: 7, fingerprintdatas:
            // [t1, t2]}, {identity: 8, fingerprintdatas: []}], one model goes out, for identity 7
            // with t1.
            int length = fingerList.size();
            for (int i = 0; i < length; i++) {
                JSONObject obj = fingerList.getJSONObject(i);
                JSONArray array = obj.getJSONArray("fingerprintdatas");
                if(array==null||array.size()<=0){
                    continue;
                }
                DMFingerprintModel model = new DMFingerprintModel();
                model.identity = obj.getString("identity");
                model.startDate = "";
                model.endDate = "";
                //設置指紋
                String fingerBaseStr = array.getString(0);
                //校验传入的指纹Base64数据是否有效
                if(fingerBaseStr.length()<=0){
                    //不符合校验，跳过该数据
                    continue;
                }
                //将字符串解码为字节数组
                byte[] finger = Base64.decode(fingerBaseStr,Base64.DEFAULT);
                ArrayList<byte[]> datas = new ArrayList<>();
                datas.add(finger);
                model.fingerprintdatas = datas;
                list.add(model);
            }
            // clean is passed through to the SDK, and the reply arrives in
            // syncFingerPrintToDeviceCallback.
            int errorCode = LibDevModel.syncFingerPrintToDevice(WXEnvironment.getApplication(), devModel, list, syncFingerPrintToDeviceCallback, clean);
            Log.d("testaaaaaaaaaaaaaaaa", String.valueOf(errorCode));
            if (errorCode != 0) {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", errorCode);
                mResultObject.put("errorMsg", "同步指纹数据到设备操作失败");
                callback.invoke(mResultObject);
                Log.e("同步指纹数据到设备结果",mResultObject.toString());
                mResultObject = null;
            } else {
                mJsCallback = callback;
            }
        }catch (Exception e){
            // Any exception while building the list or calling the SDK becomes errorCode -99, with
            // the exception's message appended to errorMsg.
            if (callback != null) {
                mResultObject = new JSONObject();
                mResultObject.put("errorCode", -99);
                mResultObject.put("errorMsg", "同步指纹数据到设备操作失败:"+e.getLocalizedMessage());
                callback.invoke(mResultObject);
            }
            e.printStackTrace();
        }


    }

    /**
     * 刪除指定指紋（按指紋id）
     * @param object 設備信息
     * @param callback 獲得結果後的回調函數
     */
    @JSMethod(uiThread = true)
    public void deleteFingerprints(JSONObject object, ArrayList<String> idList,JSCallback callback) {
        int resultCode;
        Log.e("需要删除指纹的设备信息",withoutKey(object));
        LibDevModel devModel = getLibDevModel(object);
        // idList must not be null, because its toString is called before the SDK call.
        Log.e("需要删除指纹的id列表",idList.toString());
        //这里传进来的是需要被删除的指纹id列表
        resultCode = LibDevModel.deleteFingerprints(WXEnvironment.getApplication(), devModel, idList, deleteFingerprintsCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "删除指纹操作失败");
            callback.invoke(mResultObject);
            Log.e("删除指纹结果",mResultObject.toString());
            mResultObject = null;
        } else {
            mJsCallback = callback;
        }
    }

    /**
     * 清空指紋
     * @param object 設備信息
     * @param callback 獲得結果後的回調函數
     */
    @JSMethod(uiThread = true)
    public void cleanFingerprints(JSONObject object, JSCallback callback) {
        int resultCode;
        LibDevModel devModel = getLibDevModel(object);
        Log.e("需要清空指纹的设备信息",withoutKey(object));
        resultCode = LibDevModel.cleanFingerprints(WXEnvironment.getApplication(), devModel, cleanFingerprintsCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "清空指纹操作失败");
            callback.invoke(mResultObject);
            Log.e("清空指纹结果",mResultObject.toString());
            mResultObject = null;
        } else {
            mJsCallback = callback;
        }
    }

    /**
     * 传递扫描到的设备到本地缓存
     * @param obj
     */
    @JSMethod(uiThread = false)
    public void sendDevListToNative(JSONObject obj,JSCallback callback){
        // Replaces the stored device list with the given one and answers at once; nothing here
        // talks to a device.
        mResultObject = new JSONObject();
        JSONArray array = obj.getJSONArray("allDevList");
        // The old list is emptied before parsing, so a failed parse leaves only the entries added
        // before the failure.
        if(!allDevList.isEmpty()){
            allDevList.clear();
        }
        try {

            for (Object object : array) {
                // Each element is converted with JSONObject.toJSON. An element that does not
                // become a JSONObject throws ClassCastException, and a missing allDevList array
                // throws when iterated; both end in errorCode 1000.
                JSONObject json =(JSONObject) JSONObject.toJSON(object);
                allDevList.add(json);
            }
            mResultObject.put("errorCode", 0);
            mResultObject.put("errorMsg", "获取设备列表成功");

        }catch (Exception e){
            e.printStackTrace();
            mResultObject.put("errorCode", 1000);
            mResultObject.put("errorMsg", "获取设备列表失败");

        }finally {
            // The finally step answers in every case, with either 0 or 1000.
            callback.invoke(mResultObject);
            mResultObject = null;
            Log.e("设备列表",String.valueOf(array));
        }

    }


    /**
     *获取wifi列表
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getWifiList(JSCallback callback){
        // startScan only requests a scan. getScanResults right after it returns the results the
        // system already holds, so the list can lag behind the current surroundings.
        WifiManager wifiManager = (WifiManager) WXEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        //获取WiFi结果列表
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        List<ScanResult> newscanResultList = new ArrayList<>();
        ArrayList<JSONObject> array = new ArrayList<>();

        if(scanResultList !=null && scanResultList.size() >0){
            // 使用Map进行去重操作
            Map<String, Integer> uniqueSSIDs = new HashMap<>();
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult scanResult = scanResultList.get(i);
                // Networks with an empty SSID are left out.
                if (!scanResult.SSID.isEmpty()) {
                    // 使用SSID和加密方式作为键，已存在则跳过
                    String ssid = scanResult.SSID;
                    String capabilities =scanResult.capabilities;
                    String totalSSID = ssid+" "+capabilities;

                    // Deduplicated by SSID plus capabilities. Two Home [WPA2-PSK] entries with
                    // levels -50 and -70 become one, with the level of whichever came first; the
                    // same SSID with a different security string stays a separate entry.
                    if (!uniqueSSIDs.containsKey(totalSSID)) {
                        uniqueSSIDs.put(totalSSID, i);
                        JSONObject object = new JSONObject();
                        object.put("SSID",scanResult.SSID);
                        object.put("level",scanResult.level);
                        array.add(object);
                        newscanResultList.add(scanResult);
                    }
                }
            }
        }else {
            Log.e("wifi搜索","没有搜索到wifi");
        }
        Log.e("wifi列表111",array.toString());
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", array);
        // Replies with errorCode 0 even when the list is empty.
        callback.invoke(mResultObject);
        mResultObject = null;

    }


    @JSMethod(uiThread = false)
    public void testJavaCrash(JSCallback callback)
    {
        // Only logs; the callback is not invoked.
        Log.e("调用方法","testJavaCrash");
    }



    /*******************************************************************
     ************************** EID的相关代码 ****************************
     *******************************************************************/
    @JSMethod(uiThread = false)
    public void initEID() {
        try {
            // The handler passed here is mEidHandler, whose switch expects the READ_CARD codes.
            // Any exception during setup is only logged and leaves eid as it was.
            eid = VelteFenSEFactory.getVelteFenSE(mEidHandler, WXEnvironment.getApplication(), "YOUR_EID_APP_ID", "testnidocr.veltefen.com", 9989, 1, 26814);
            // The two settings are applied only when the factory returned a reader.
            if (eid != null) {
                eid.setReadLength(60);
                eid.setReadAlways(false);
            }
            Log.e("EID", "初始化 VelteFenSEFactory " + eid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void readEID( JSONObject object, JSCallback callback) {
        // Clears what an earlier read left behind, so the first reply frame starts empty, and
        // resets the frame counter.
        cacheData.clear();
        count=0;
        LibDevModel devModel = getLibDevModel(object);
        Log.e("读取EID的设备信息",withoutKey(object));
        // Connecting is asynchronous: once connected, onConnectDevice starts the card read, and
        // the reader then calls transceiveTypeB for each exchange with the device.
        int res = LibDevModel.connectEIDDevice(WXEnvironment.getApplication(), devModel, new DeviceConnectCallback() {
            @Override
            public void onConnectDevice(final ConnectedDevice device) {
                Log.e("EID", "onConnectDevice");
                eidDevice=device;
                time=System.currentTimeMillis();
                if (eid != null) {
                    eid.readCard(1, new VelteFenReadCardCallBack() {
                        @Override
                        public byte[] transceiveTypeA(byte[] bytes) {
                            // Type A exchanges return an empty reply; only type B frames are
                            // relayed to the device.
                            return new byte[0];
                        }

                        @Override
                        public byte[] transceiveTypeB(byte[] bytes) {
                            // Relays one frame: a two-byte CRC16-X25 is appended, so a 5-byte
                            // command is sent as 7 bytes, and the reply is collected from
                            // cacheData.
                            count++;
                            lastSendData = DMByteUtils.byte2hex(bytes, true);
                            Log.e("EID", "transceiveTypeB data" + lastSendData);
                            int crcRet = DMByteUtils.CRC16_X25(bytes);//CRC
                            byte[] data = new byte[bytes.length + 2];
                            System.arraycopy(bytes, 0, data, 0, bytes.length);
                            System.arraycopy(DMByteUtils.getByteFromInt(crcRet, 2), 0, data, bytes.length, 2);
                            if(eidDevice!=null){
                                eidDevice.sendData(data);
                            }else {
                                Log.e("EID", "eid device is null");

                            }
                            // 等待设备返回数据: at most five seconds, and only while the device
                            // stays connected; no answer gives an empty frame
                            long waitStart = System.currentTimeMillis();
                            while (cacheData.size() == 0 && eidDevice != null && System.currentTimeMillis() - waitStart < 5000) {
                                // Polled every 30 ms, so a five-second wait checks the buffer
                                // about 167 times; it ends as soon as at least one packet has
                                // arrived.
                                try {
                                    Thread.sleep(30);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // This joins every packet received so far into a single frame.
                            // curDataLen is the running total kept by onReceiveData, so the two
                            // must be reset together, as they are just below, under the same lock
                            // onReceiveData takes.
                            byte[] frame;
                            synchronized (cacheData) {
                                frame = new byte[curDataLen];
                                int offset = 0;
                                for (byte[] item : cacheData) {
                                    System.arraycopy(item, 0, frame, offset, item.length);
                                    offset += item.length;
                                }
                                cacheData.clear();
                                curDataLen = 0;
                            }
                            // 去掉末尾两字节的CRC
                            if (frame.length > 2) {
                                // Replies longer than two bytes lose their last two, the CRC, so a
                                // 14-byte frame returns 12 bytes. Frames of two bytes or fewer,
                                // including the empty frame after a timeout, are returned as they
                                // are.
                                byte[] payload = new byte[frame.length - 2];
                                System.arraycopy(frame, 0, payload, 0, payload.length);
                                Log.e("EID", "从模块收到的总数据:" + DMByteUtils.byte2hex(payload, true));
                                return payload;
                            } else {
                                Log.e("EID", "从模块收到的总数据:" + DMByteUtils.byte2hex(frame, true));
                                return frame;
                            }
                        }
                    });
                }
            }

            @Override
            public void onReceiveData(byte[] data) {
                Log.e("EID", "onReceiveData:" + DMByteUtils.byte2hex(data, true));
                synchronized (cacheData) {
                    cacheData.add(data);
                    curDataLen = curDataLen + data.length;
                }
                Log.e("EID","数据接收完毕 "+(System.currentTimeMillis()-time));
                time=System.currentTimeMillis();
            }

            @Override
            public void onDisconnectDevice() {
                // Setting this to null also ends a wait in transceiveTypeB early.
                eidDevice=null;
                Log.e("EID", "onDisconnectDevice");
            }

            @Override
            public void onConnectDeviceFail() {
                // A failed connection answers the pending callback with -113.
                eidDevice=null;
                mResultObject = new JSONObject();
                if (mJsCallback != null) {
                    //回调读取失败，异常码-113
                    mResultObject.put("errorCode", -113);
                    mResultObject.put("errorMsg", "EID读取失败");
                    mJsCallback.invoke(mResultObject);
                    Log.e("EID结果",mResultObject.toString());
                    mJsCallback = null;
                    mResultObject = null;
                }
                Log.e("EID", "onConnectDeviceFail");
            }
        });
        // The connect request itself was rejected, so it is answered at once with the SDK code.
        if (res != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", res);
            mResultObject.put("errorMsg", "读取EID操作失败");
            callback.invoke(mResultObject);
            Log.e("读取EID操作结果",mResultObject.toString());
            mResultObject = null;
        }else {
            // Registered only after connectEIDDevice returns 0.
            mJsCallback=callback;
        }
    }

    @JSMethod(uiThread = true)
    public void initBluetooth() {
    }

    @Override
    public void destroy() {
    }

    /**
     * 配置联网方式
     */
    @JSMethod(uiThread = false)
    public void setNBNetworkSetting(JSONObject deviceObj, JSONObject mode, final JSCallback callback){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("配置智能门锁联网模式的设备信息",withoutKey(deviceObj));
        Log.e("配置智能门锁联网模式参数",mode.toString());

        // Four integers are read from mode and passed in the order retryCount, hbi, mode, tcni. A
        // missing one throws when unboxed, before the SDK call.
        int re_count = mode.getInteger("retryCount");
        int hbi = mode.getInteger("hbi");
        int ntm = mode.getInteger("mode");
        int tcni = mode.getInteger("tcni");
        int ret = LibDevModel.setNBNetworkSetting(WXEnvironment.getApplication(), devModel,
                re_count, hbi, ntm, tcni, setNBNetworkSettingCallback);
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "配置智能门锁联网模式操作失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    /**
     * 配置APN
     */
    @JSMethod(uiThread = false)
    public void setAPNSetting(JSONObject deviceObj, JSONObject settingJson , final JSCallback callback){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("配置APN设备信息",withoutKey(deviceObj));
        // the password is kept out of the log
        JSONObject logParams = settingJson.clone();
        logParams.remove("password");
        Log.e("配置APN参数",logParams.toString());
        String apnName = settingJson.getString("apnName");
        String username = settingJson.getString("username");
        String password = settingJson.getString("password");
        // Name, user and password go to the SDK in one bundle.
        Bundle data = new Bundle();
        data.putString("com.synotor.sdk.APN_NAME", apnName);
        data.putString("com.synotor.sdk.APN_USERNAME", username);
        data.putString("com.synotor.sdk.APN_PWD", password);
        // Answers mJsCallback as the field callbacks do; 48 gets its own timeout message.
        int ret = LibDevModel.setAPN(WXEnvironment.getApplication(), devModel, data,
                new LibInterface.ManagerCallback() {
                    @Override
                    public void setResult(int i, Bundle bundle) {
                        mResultObject = new JSONObject();
                        if(mJsCallback != null) {
                            if (i == 0) {

                                mResultObject.put("errorCode", 0);
                                mResultObject.put("errorMsg", "配置APN成功");
                            } else {
                                mResultObject.put("errorCode", i);
                                // 48: operation timed out
                                if (i == 48) {
                                    mResultObject.put("errorMsg", "配置APN超时");
                                } else {
                                    mResultObject.put("errorMsg", "配置APN失败");
                                }
                            }
                            mJsCallback.invoke(mResultObject);
                            Log.e("配置APN结果",mResultObject.toString());
                            mJsCallback = null;
                            mResultObject = null;
                        }
                    }
                });
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "配置APN操作失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    /**
     * 获取APN
     */
    @JSMethod(uiThread = false)
    public void getAPNSetting(JSONObject deviceObj , final JSCallback callback){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("获取APN设备信息",withoutKey(deviceObj));
        // getAPN's callback puts the APN password into data for JS, while only the code and
        // message reach the log.
        int ret = LibDevModel.getAPN(WXEnvironment.getApplication(), devModel,
                new LibInterface.ManagerCallback() {
                    @Override
                    public void setResult(int i, Bundle bundle) {
                        mResultObject = new JSONObject();
                        if(mJsCallback != null) {
                            if (i == 0) {
                                mResultObject.put("errorCode", 0);

                                JSONObject data = new JSONObject();

                                // A missing bundle still reports success, with empty data.
                                if(bundle != null) {
                                    data.put("apnName", bundle.getString("com.synotor.sdk.APN_NAME"));
                                    data.put("username", bundle.getString("com.synotor.sdk.APN_USERNAME"));
                                    data.put("password", bundle.getString("com.synotor.sdk.APN_PWD"));
                                }
                                mResultObject.put("data",data);
                                mResultObject.put("errorMsg", "获取APN成功");
                            } else {
                                mResultObject.put("errorCode", i);
                                if (i == 48) {
                                    mResultObject.put("errorMsg", "获取APN超时");
                                } else {
                                    mResultObject.put("errorMsg", "获取APN失败");
                                }
                            }
                            mJsCallback.invoke(mResultObject);
                            // the APN data (with its password) is kept out of the log
                            Log.e("获取APN结果","errorCode:" + mResultObject.get("errorCode")
                                    + " errorMsg:" + mResultObject.get("errorMsg"));
                            mJsCallback = null;
                            mResultObject = null;
                        }
                    }
                });
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "获取APN操作失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    /**
     * 删除设备所有数据
     */
    @JSMethod(uiThread = false)
    public void deleteDeviceData(JSONObject deviceObj , final JSCallback callback){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("删除设备所有数据",withoutKey(deviceObj));
        // Passes the Weex instance's context instead of the application, as the reader-mode and
        // reboot calls also do.
        int ret = LibDevModel.deleteDeviceData(mWXSDKInstance.getContext(), devModel, new LibInterface.ManagerCallback() {
                    @Override
                    public void setResult(int i, Bundle bundle) {
                        mResultObject = new JSONObject();
                        if (mJsCallback != null) {
                            if (i == 0) {
                                mResultObject.put("errorCode", 0);
                                mResultObject.put("errorMsg", "删除设备成功");
                            } else {
                                mResultObject.put("errorCode", i);
                                if (i == 48) {
                                    mResultObject.put("errorMsg", "删除设备超时");
                                } else {
                                    mResultObject.put("errorMsg", "删除设备失败");
                                }
                            }
                            mJsCallback.invoke(mResultObject);
                            Log.e("删除设备结果",mResultObject.toString());
                            mJsCallback = null;
                            mResultObject = null;
                        }
                    }
        });
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "删除设备操作失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    /**
     * 设置门禁类型
     */
    @JSMethod(uiThread = false)
    public void setDevReaderMode(JSONObject deviceObj  , int type , final JSCallback callback){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("设置门禁类型",withoutKey(deviceObj)+" type:"+type);
        // type is passed through unchanged.
        int ret = LibDevModel.setDevReaderMode(mWXSDKInstance.getContext(), devModel, type, new LibInterface.ManagerCallback() {
                    @Override
                    public void setResult(int i, Bundle bundle) {
                        mResultObject = new JSONObject();
                        if (mJsCallback != null) {
                            if (i == 0) {
                                mResultObject.put("errorCode", 0);
                                mResultObject.put("errorMsg", "设置成功");
                            } else {
                                mResultObject.put("errorCode", i);
                                if (i == 48) {
                                    mResultObject.put("errorMsg", "设置超时");
                                } else {
                                    mResultObject.put("errorMsg", "设置失败");
                                }
                            }
                            mJsCallback.invoke(mResultObject);
                            Log.e("设置设备门禁模式结果",mResultObject.toString());
                            mJsCallback = null;
                            mResultObject = null;
                        }
                    }
        });
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "设置设备门禁类型失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    /**
     * 读取门禁类型
     */
    @JSMethod(uiThread = false)
    public void getDevReaderMode(JSONObject deviceObj ,final JSCallback callback ){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("读取门禁类型",withoutKey(deviceObj));
        int ret = LibDevModel.getDevReaderMode(mWXSDKInstance.getContext(), devModel,new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int i, Bundle bundle) {
                mResultObject = new JSONObject();
                if (mJsCallback != null) {
                    if (i == 0) {
                        // mode is -1 when the SDK sends no bundle, and 0 when the bundle lacks the
                        // key, because getInt defaults to 0.
                        int type = -1;
                        if (bundle != null) {
                            type = bundle.getInt("com.synotor.DEV_READER_TYPE");
                        }
                        JSONObject data = new JSONObject();
                        data.put("mode",type);
                        mResultObject.put("data",data);
                        mResultObject.put("errorCode", 0);
                        mResultObject.put("errorMsg", "读取成功");
                    } else {
                        mResultObject.put("errorCode", i);
                        if (i == 48) {
                            mResultObject.put("errorMsg", "读取超时");
                        } else {
                            mResultObject.put("errorMsg", "读取失败");
                        }
                    }
                    mJsCallback.invoke(mResultObject);
                    Log.e("读取设备门禁模式结果",mResultObject.toString());
                    mJsCallback = null;
                    mResultObject = null;
                }
            }
        });
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "读取设备门禁类型失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    /**
     * 重启设备
     */
    @JSMethod(uiThread = false)
    public void rebootDevice(JSONObject deviceObj  ,final JSCallback callback ){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("删除设备所有数据",withoutKey(deviceObj));
        // Reply for rebootDevice through mJsCallback; 48 gets its own timeout message.
        int ret = LibDevModel.rebootDevice(mWXSDKInstance.getContext(), devModel,  new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int i, Bundle bundle) {
                mResultObject = new JSONObject();
                if (mJsCallback != null) {
                    if (i == 0) {
                        mResultObject.put("errorCode", 0);
                        mResultObject.put("errorMsg", "重启设备成功");
                    } else {
                        mResultObject.put("errorCode", i);
                        if (i == 48) {
                            mResultObject.put("errorMsg", "重启设备超时");
                        } else {
                            mResultObject.put("errorMsg", "重启设备失败");
                        }
                    }
                    mJsCallback.invoke(mResultObject);
                    Log.e("删除设备结果",mResultObject.toString());
                    mJsCallback = null;
                    mResultObject = null;
                }
            }
        });
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "重启设备操作失败");
            callback.invoke(mResultObject);
            mResultObject = null;
        }
    }
    /**
     * 固定分组
     * */
    public static <T> List<List<T> > splitList(List<T> source, int batchSize) {

        // Ceiling division gives the batch count: 2500 items in batches of 1000 give (2500 + 999)
        // / 1000 = 3, with ranges 0-1000, 1000-2000 and 2000-2500. An empty source gives no
        // batches, and batchSize 0 throws ArithmeticException.
        int totalSize = source.size();
        int totalPage = (totalSize + batchSize - 1) / batchSize;
        List<List<T> > splitList = new ArrayList<>(totalPage);
        for(int i = 0; i < totalPage; i++){

            int start = i * batchSize;
            int end = (i + 1) * batchSize < totalSize ? (i + 1) * batchSize : totalSize;
            // subList returns views backed by source, so the batches see any later change to that
            // list.
            List<T>  subList = source.subList(start, end);
            Log.e("splitList","size:"+ subList.size());
            splitList.add(subList);
        }
        return splitList;
    }
    /**
     * Reads two hex digits per byte: "0A1B" gives 10 then 27, and "FF" becomes -1 because the cast
     * keeps the low eight bits. An odd length throws when the missing low digit is read, a non-hex
     * character throws NumberFormatException, and an empty string gives an empty array.
     */
    public static byte[] hexStr2Byte(String hexString) {
        ByteBuffer bf = ByteBuffer.allocate(hexString.length() / 2);
        for (int i = 0; i < hexString.length(); i++) {
            String high = hexString.charAt(i) + "";
            // The index is advanced here as well as by the loop, so each pass consumes two
            // characters.
            String low = hexString.charAt(++i) + "";
            int hexEnc = Integer.parseInt((high + low), 16);
            byte b = (byte) hexEnc;
            bf.put(b);
        }
        return bf.array();
    }
}
