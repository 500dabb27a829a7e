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

/**
 * Weex module bridging the JS side to the Bluetooth door SDK. Each operation stores a JSCallback,
 * and the matching SDK callback below answers it once and then clears it.
 */
public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {

    /**
     * Request code used to match permission results to this module's requests.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;
    private boolean mappend;
    private String server;
    /**
     * Public status codes exposed to other classes. The values are fixed and callers compare
     * against them.
     */
    public static final int READ_CARD_START = 10000001;
    public static final int READ_CARD_SUCCESS = 30000003;
    public static final int READ_CARD_FAILED = 90000009;
    private VelteFenSE eid;
    ConnectedDevice eidDevice;
    String lastSendData;
    ArrayList<byte[]> cacheData = new ArrayList<>();
    int curDataLen = 0;
    int len = 0;
    long time = 0;
    int type = 0;
    private int mGrantedCount = 0;
    private long endtime;
    /**
     * Static, so the value is shared by every instance of this module.
     */
    private static int mscanTime;
    private long starttime;
    int count;
    private Intent autoService;
    List<List<String>> cardnosplitlist = null;
    int index = 0;
    private int Timeout_times = 0;

    // 蓝牙控制
    private JSCallback mScanCallback;
    private JSCallback mOpenDoorCallback;
    private JSCallback mJsCallback;
    private ArrayList<JSONObject> allDevList;
    private Long startTime;
    private LibDevModel mDevModel;
    // 消息控制
    private JSONObject mResultObject = new JSONObject();
    LibDevModel model = null;

    /**
     * 蓝牙扫描
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(ArrayList<String> scanDeviceList, ArrayList<Integer> rssiList) {
            // scanDeviceList and rssiList are read at the same index, so both lists must be the
            // same length and in the same order.
            ArrayList<JSONObject> deviceObjectList = new ArrayList<>();
            JSONObject deviceObject = null;
            Log.e("scanDeviceList", scanDeviceList + "");
            // An empty scan still sends a reply, with errorCode 0 and an empty data list.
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
            mResultObject.put("data", deviceObjectList);
            // 设备从扫描开始到扫描结束的时间
            mResultObject.put("time", System.currentTimeMillis() - startTime + "ms");
            // 输出扫描结果
            Log.e("\u84dd\u7259\u626b\u63cf\u7ed3\u679c", mResultObject.toString());
            // One scan request gets exactly one reply carrying the whole period's device list. The
            // callback is cleared right after the reply.
            mScanCallback.invoke(mResultObject);
            // 将回调对象及结果对象置空
            mScanCallback = null;
            mResultObject = null;

        }

        @Override
        public void onScanResultAtOnce(String devSn, int rssi) {
            /** 请忽略此回调 */
        }
    };

    /**
     * 蓝牙开门
     */
    final LibInterface.ManagerCallback bluetoothOpenDoorCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int result, Bundle resultData) {
            // The object is built before the null check. When no JS callback is waiting, the
            // result is dropped and nothing is sent.
            mResultObject = new JSONObject();
            // The check means a repeated SDK result after the reply was sent is ignored, not
            // delivered twice.
            if (mOpenDoorCallback != null) {
                mResultObject.put("errorCode", result);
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
        @Override
        public void setResult(int result, Bundle resultData) {
            // A success reply for the SIM query always has errorCode 0 and a data object. A
            // failure reply carries the SDK's code instead.
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (result == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "\u83b7\u53d6SIM\u5361\u4fe1\u606f\u6210\u529f");
                    JSONObject obj = new JSONObject();
                    try {
                        // Bundle.getInt returns 0 when the key is missing, so a missing status
                        // looks the same as a real 0.
                        obj.put("model_status", resultData.getInt("com.synotor.sdk.SIM_MODEL_STATUS"));
                        obj.put("card_status", resultData.getInt("com.synotor.sdk.SIM_CARD_STATUS"));
                        // Bundle.getString returns null for a missing key, so these fields may
                        // hold null.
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
                        // Because this runs in finally, data is attached even if reading the
                        // Bundle throws. Fields read before the exception remain and the rest are
                        // absent.
                        mResultObject.put("data",obj);
                    }


                } else {
                    // On failure the code is repeated in the message, for example result 5 gives
                    // "Failure:5". No data is attached.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            // The reply mirrors the SDK result code directly. 0 means success and any other value
            // is a failure.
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
        // Every ManagerCallback except open-door shares the single mJsCallback slot. Only one of
        // those operations can be pending at a time; starting another before the first answers
        // replaces the stored callback, so the earlier caller is never answered.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            // The upgrade result is forwarded only after the SDK finishes, so the JS callback
            // waits for the whole upgrade.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();

            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Get NB Param Info successfully");

                    JSONObject obj = new JSONObject();

                    try {

                        // Numeric keys missing from the Bundle read as 0, not as an error.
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
                        // Data is attached whatever the reads above did, so JS always sees a data
                        // object on success.
                        mResultObject.put("data",obj);
                    }
                } else {
                    // Failure still carries errorCode from above but has no data field.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            // A success reply here has no data field. Only the get-variant returns the stored
            // parameters.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "Get NB Unicom Platform Params successfully");
                    JSONObject obj = new JSONObject();
                    try {
                        // Missing keys yield null values in the reply.
                        obj.put("unlink_pk", resultData.getString("com.synotor.UNLINK_PK"));
                        obj.put("unlink_devsecret", resultData.getString("com.synotor.UNLINK_DEVSECRET"));


                    } catch (Exception e) {

                        Log.e("\u5f02\u5e38\u4fe1\u606f", e.toString());
                        e.printStackTrace();
                    }
                    finally {
                        // Data is always present on success, possibly empty if the first read
                        // threw.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            // The set reply carries no key back. Use the get callback to read the key.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", result);
                if (result == 0) {
                    mResultObject.put("errorMsg", "get CPU Card Key successfully");
                    JSONObject obj = new JSONObject();

                    try {
                        // The key string is passed to JS as returned. It is null when the Bundle
                        // lacks the entry.
                        obj.put("card_key", resultData.getString("com.synotor.THREE_DES_KEY"));


                    } catch (Exception e) {

                        Log.e("\u5f02\u5e38\u4fe1\u606f", e.toString());
                        e.printStackTrace();
                    }
                    finally {
                        // Data is attached even when reading the key failed, so callers should
                        // check card_key for null.
                        mResultObject.put("data",obj);
                    }
                } else {
                    // The failure reply carries only errorCode and errorMsg.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            // A status-only reply, with no data attached on either outcome.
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
        @Override
        public void setResult(int result, Bundle resultData) {
            // The same message prefix is used whether the call enabled or disabled the feature.
            // Only errorCode tells the outcome.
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

}
