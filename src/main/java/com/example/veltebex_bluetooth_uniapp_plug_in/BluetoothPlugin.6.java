package com.example.veltebex_bluetooth_uniapp_plug_in;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltebex.doormasterupgradelibrary.upgradeutil.DMUpgradManager;
import com.synotor.sdk.AutoOpenService;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.ScanCallBackSort;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weex module bridging JS calls to the door SDK. Every request shares the single mJsCallback and
 * mResultObject, so only one pending operation can be answered at a time; starting a second
 * replaces the callback of the first.
 */
public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {
    private JSONObject mResultObject = new JSONObject();
    private Long startTime;
    private LibDevModel mDevModel;
    private Intent autoService;
    private JSCallback mJsCallback;
    List<List<String>> cardnosplitlist = null;
    LibDevModel model = null;
    private ArrayList<JSONObject> allDevList;
    int index = 0;
    private boolean mappend;
    @JSMethod(uiThread = true)
    public void modifyPwd(JSONObject arrayObject, JSONObject jsonObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        String oldPwd = jsonObject.getString("oldPwd");
        String newPwd = jsonObject.getString("newPwd");
        int resultCode = LibDevModel.modifyPwd(WXEnvironment.getApplication(), libDevModel, oldPwd, newPwd, modifyPwdCallback);
        // A non-zero return means the SDK refused the request at once: the caller is answered
        // directly and mJsCallback is left as it was. Only on zero is the callback stored, to be
        // answered by modifyPwdCallback.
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
    public void getDeviceSignal(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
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
    public void getDeviceConfig(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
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
    public void upgradeDevice(JSONObject arrayObject, String strPath, JSCallback jsCallback) {
        // The returned model is discarded; the upgrade is addressed only by devMac.
        getLibDevModel(arrayObject);
        String macStr = arrayObject.getString("devMac");
        // The result object is created before the upgrade starts because onProgress and onProcess
        // add fields to it rather than building their own.
        mResultObject = new JSONObject();
        startUpgrade(macStr, strPath);
        // The callback is stored after startUpgrade returns; listener events that arrive before
        // this line find mJsCallback null or still set from an earlier call.
        mJsCallback = jsCallback;
    }

    private void startUpgrade(String macStr, String strPath) {
        Log.e("蓝牙固件升级路径---", strPath);
        DMUpgradManager.getInstance().startUpgrade(WXEnvironment.getApplication(), macStr, strPath, new DMUpgradManager.ProcessListener() {
            @Override
            public void onProcess(int state, String message) {
                Log.e("upgrade1", "state:" + state + "  msg:" + message);
                if (mJsCallback != null) {
                    // State 2 is treated as completion: the result is sent once, the device is
                    // disconnected and the shared state is cleared. States 0 and -6 and any others
                    // are only logged.
                    if (state == 0) {
                        // 状态 0 不回传结果
                    } else if (state == 2) {
                        Log.e("蓝牙固件升级结果成功---", message);
                        mResultObject.put("errorCode", 0);
                        mResultObject.put("errorMsg", "蓝牙固件升级成功:");
                        Log.e("upgrade", "onProcess debug:" + mResultObject);
                        mJsCallback.invoke(mResultObject);
                        DMUpgradManager.getInstance().disconnect();
                        mJsCallback = null;
                        mResultObject = null;
                    } else if (state == -6) {
                        Log.e("蓝牙固件升级过程---","12345678");
                    } else {
                        Log.e("蓝牙固件升级过程---", message);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                Log.e("upgrade2", "progress:" + progress);
                // mResultObject is created in upgradeDevice before startUpgrade, and is only null
                // once the callback has also been cleared, so this check guards both.
                if (mJsCallback != null) {
                    Log.e("蓝牙固件正在升级中", "" + progress);
                    // Progress replies use errorCode 2; the final success uses 0, so JS must keep
                    // listening until it sees a code other than 2.
                    mResultObject.put("errorCode", 2);
                    JSONObject data = new JSONObject();
                    data.put("progress", progress);
                    mResultObject.put("data", data);
                    Log.e("upgrade", "onProgress debug:" + mResultObject);
                    // invokeAndKeepAlive keeps the JS callback usable so further progress reports
                    // and the final result can still be delivered through it.
                    mJsCallback.invokeAndKeepAlive(mResultObject);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // mJsCallback is cleared after the final result, so errors reported after success
                // or a prior error are dropped rather than invoking a spent callback.
                if (mJsCallback != null) {
                    // A fresh object replaces any progress data gathered so far, so the error
                    // reply carries only errorCode and errorMsg.
                    mResultObject = new JSONObject();
                    if (errCode == -19) {
                        //已经是当前版本
                        Log.e("蓝牙固件升级状况", "已是当前固件版本");
                    } else if (errCode == -2) {
                        //蓝牙断开
                        Log.e("蓝牙固件升级状况", "与设备断连");
                    } else {
                        Log.e("蓝牙固件升级状况", "错误码：" + errCode);
                    }
                    mResultObject.put("errorCode", errCode);
                    mResultObject.put("errorMsg", errMsg);
                    Log.e("upgrade", "onError debug:" + mResultObject);
                    // invoke, unlike invokeAndKeepAlive, ends the JS callback; nothing more can be
                    // sent through it after this.
                    mJsCallback.invoke(mResultObject);
                    // On -2 the link is already gone, so disconnect is skipped; every other error
                    // closes the upgrade connection here.
                    if (errCode != -2) {
                        DMUpgradManager.getInstance().disconnect();
                    }
                    mJsCallback = null;
                    mResultObject = null;
                }
            }
        });
    }
    @JSMethod(uiThread = true)
    public void resetDeviceConfig(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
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
    public void getSwipeAddCardno(JSONObject arrayObject, JSCallback jsCallback) {

        // The model is kept in mDevModel so the later card number request can target the same
        // device.
        mDevModel = getLibDevModel(arrayObject);
        Log.e("获取设备信息结果", arrayObject.toString());
        int resultCode = LibDevModel.swipeAddCardModel(WXEnvironment.getApplication(), mDevModel, swipeAddCardModelCallback);
        Log.e("进入添加卡模式操作结果", resultCode + "");
        mResultObject = new JSONObject();
        if (resultCode != 0) {
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "进入轻扫添加卡模式操作失败");
            jsCallback.invoke(mResultObject);
            Log.e("进入添加卡模式操作失败详情", mResultObject.toString());
            mResultObject = null;
            // On failure the stored model is cleared so no later step reuses a device whose mode
            // change was refused.
            mDevModel = null;
            return;
        } else {
            Log.e("进入添加卡模式操作成功详情", mResultObject.toString());
        }
        mJsCallback = jsCallback;
    }

    @JSMethod(uiThread = true)
    public void getAddCardno(LibDevModel mDev) {
        int resultCode = LibDevModel.getSwipeAddCardno(WXEnvironment.getApplication(), mDev, getSwipeAddCardnoCallback);
        // startTime is a Long that is never set in this class; it must be assigned before this
        // call or the unboxing throws.
        final Long spendTime = (System.currentTimeMillis() - startTime);
        Log.e("获取卡号操作结果", resultCode + ", 总耗时: " + spendTime + "ms");
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "获取卡号操作失败");
            // Assumes mJsCallback is non-null; the failure also clears it and mDevModel, ending
            // the card-adding flow.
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
        model = getLibDevModel(deviceInfo);
        // The append flag is kept in a field so it stays available for every batch of this write,
        // not just the first.
        mappend=append;
        Log.e("开始写卡",deviceInfo.toString());
        ArrayList<String> list = new ArrayList();
        if (cardnosList != null && cardnosList.size() > 0) {
            for (int i = 0; i < cardnosList.size(); i++) {
                list.add(cardnosList.getString(i));
            }
        }
        // index must be reset before the first batch so a new write does not continue from where
        // an earlier write stopped.
        index = 0;
        // Cards are sent in batches of 1000; index marks the batch in flight, so 2500 numbers give
        // batches of 1000, 1000 and 500 at index 0, 1 and 2.
        cardnosplitlist = splitList(list, 1000);
        Log.d("splitlist size", "" + cardnosplitlist.size());
        // Only the first batch is sent here. This needs at least one batch, so an empty or null
        // cardnosList relies on splitList still returning a non-empty list.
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
    public void swipeAddCardModel(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        Log.e("进入登记卡模式设备信息", arrayObject.toString());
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
    public void existSwipeCardAddModel(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        Log.e("退出当前刷卡登记卡模式设备信息", arrayObject.toString());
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
    public void swipeCardDeleteModel(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        Log.e("进入删除卡模式设备信息", arrayObject.toString());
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
    public void existSwipeCardDeleteModel(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        Log.e("退出当前刷卡删除卡模式设备信息", arrayObject.toString());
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
    public void deleteCard(JSONObject arrayObject, String cardnosList, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        // split(",") on an empty string yields one empty entry, so an empty cardnosList sends a
        // list holding one "" card number. A null string throws.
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
    public void getCardNumbersFromDevice(JSONObject arrayObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        int resultCode = LibDevModel.getCardNumbersFromDevice(WXEnvironment.getApplication(), libDevModel, getCardNumbersFromDeviceCallback);
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "读取设备卡号失败");
            // Here jsCallback may be null, so the failure is only logged; the shared callback and
            // mDevModel are still cleared.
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
    public void setDeviceConfig(JSONObject arrayObject, JSONObject jsonObject, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
        Log.e("获取设备信息结果", arrayObject.toString());
        // getInteger returns Integer; a missing key unboxes to null and throws before any SDK
        // call.
        int wiegand = jsonObject.getInteger("wiegandValue");
        int openDelay = jsonObject.getInteger("openDelay");
        int controlWay = jsonObject.getInteger("controlWay");
        Log.e("配置蓝牙开门开锁时长参数结果", "wiegand: " + wiegand + ", openDelay: " + openDelay + ", controlWay: " + controlWay);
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
    public void syncDeviceTime(JSONObject arrayObject, String deviceTime, JSCallback jsCallback) {
        LibDevModel libDevModel = getLibDevModel(arrayObject);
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
    public void openNearField(Activity activity, JSONObject jsonObject) {

        // The intent is rebuilt on every call so that stopService in the else branch can target
        // AutoOpenService even when no start was made through this module instance.
        autoService = new Intent(WXEnvironment.getApplication(), AutoOpenService.class);
        Log.e("SDK","调用近场开门");
        Log.e("param",jsonObject.toString());
        // getBoolean returns Boolean; a missing isOpenNearField key unboxes to null and throws.
        if (jsonObject.getBoolean("isOpenNearField")) {
            WXEnvironment.getApplication().startService(autoService);
            //调用后台扫描模式的开门方法，传入sdk自带的扫描信息回调类，在其中onScanResult方法获取异步扫描到的设备信息
            AutoOpenService.startBackgroudMode(activity, new ScanCallBackSort() {
                @Override
                public void onScanResult(ArrayList<Map<String, Integer>> arrayList) {
                    // allDevList is never filled in this class; unless it is set elsewhere, every
                    // scan result ends at this message.
                    if (allDevList == null || allDevList.size() == 0) {
                        Toast.makeText(WXEnvironment.getApplication(), "当前账号没有权限设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (arrayList == null || arrayList.size() == 0) {
                        Toast.makeText(WXEnvironment.getApplication(), "没有扫描到任何设备，请确保打开定位权限并靠近设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, JSONObject> devDomMap = new HashMap<String, JSONObject>();
                    // Devices are keyed by devSn, so entries with a repeated serial keep only the
                    // last one.
                    for (JSONObject jsonObject : allDevList) {
                        devDomMap.put(jsonObject.getString("devSn"), jsonObject);
                    }
                    Log.e("devDomMap",devDomMap.toString());

                }

                @Override
                public void onScanResultAtOnce(String macStr, int rssi) {

                }
            });
        } else {
            WXEnvironment.getApplication().stopService(autoService);
        }
    }
}
