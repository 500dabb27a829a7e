package com.example.veltebex_bluetooth_uniapp_plug_in;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltefen.idocr.sdk.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.VelteFenSEFactory;
import com.synotor.sdk.ConnectedDevice;
import com.synotor.sdk.DMFingerprintModel;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.synotor.sdk.callback.DeviceConnectCallback;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Weex module bridging JS calls to the door SDK. Each async operation stores its JS callback in
 * the single field mJsCallback, so only one pending device operation per module instance can be
 * answered at a time.
 */
public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {

    private JSCallback mJsCallback;
    private LibDevModel mDevModel;
    private JSONObject mResultObject = new JSONObject();

    int count;
    ConnectedDevice eidDevice;
    String lastSendData;
    ArrayList<byte[]> cacheData = new ArrayList<>();
    int curDataLen = 0;
    long time = 0L;
    LibDevModel model = null;

    /**
     * 從設備獲取最近一次的開門記錄
     * @param object 設備信息
     * @param callback 獲得結果後的回調函數
     */
    @JSMethod(uiThread = true)
    public void getRecentOpenDoorRecordFromDevice(JSONObject object, JSCallback callback) {
        int resultCode;
        LibDevModel devModel = getLibDevModel(object);
        resultCode = LibDevModel.getRecentOpenDoorRecordFromDevice(WXEnvironment.getApplication(), devModel, 1, readOpenRecordCallback);
        // A nonzero code from the SDK means the request was rejected immediately. Shared state is
        // cleared so a later async callback finds no caller to answer.
        if (resultCode != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", resultCode);
            mResultObject.put("errorMsg", "从设备获取开门记录失败");
            callback.invoke(mResultObject);
            Log.e("从设备获取开门记录失败详情",mResultObject.toString());
            mJsCallback = null;
            mDevModel = null;
            mResultObject = null;
        } else {
            // Only the callback is stored here. The result is delivered by readOpenRecordCallback,
            // which uses mJsCallback, so a second request started before the first finishes
            // replaces the first caller's callback.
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
        Log.e("需要清空设备所有卡号设备信息",object.toString());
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
        Log.e("设备登记指纹设备信息",object.toString());
        int errorCode;
        LibDevModel devModel = getLibDevModel(object);
        Log.e("设备登记指纹 参数：",fingerData!=null?fingerData.toString():"null");
        // fingerData is only null-checked for the log line above. A null argument throws here.
        String id = fingerData.getString("id");

        errorCode = LibDevModel.deviceRegistFingerprint(WXEnvironment.getApplication(), devModel, id, new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int resultCode, Bundle bundle) {
                JSONObject errorReusltObject;
                mResultObject = new JSONObject();
                // Results are reported only after the synchronous call below has returned 0 and
                // stored the callback. A result delivered before that assignment is dropped.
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
                            // Code 48 is reported to JS as a timeout. Every other nonzero code is
                            // a generic failure.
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
        // A nonzero return means the operation never started, so the caller is answered right away
        // and no callback is kept. On 0 the result arrives later through the SDK callback, which
        // reads mJsCallback.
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

            int length = fingerList.size();
            for (int i = 0; i < length; i++) {
                JSONObject obj = fingerList.getJSONObject(i);
                JSONArray array = obj.getJSONArray("fingerprintdatas");
                // Entries with no fingerprint data are skipped instead of failing the whole sync.
                // The same applies to an empty first Base64 string below.
                if(array==null||array.size()<=0){
                    continue;
                }
                // Only the first template of each entry is sent. Start and end dates are left as
                // empty strings.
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
            // When clean is true, the flag goes to the SDK together with the list, which may be
            // empty if every entry was skipped.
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
        Log.e("需要删除指纹的设备信息",object.toString());
        LibDevModel devModel = getLibDevModel(object);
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
        Log.e("需要清空指纹的设备信息",object.toString());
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

    private ArrayList<JSONObject> allDevList;

    /**
     * 传递扫描到的设备到本地缓存
     * @param obj
     */
    @JSMethod(uiThread = false)
    public void sendDevListToNative(JSONObject obj,JSCallback callback){
        mResultObject = new JSONObject();
        JSONArray array = obj.getJSONArray("allDevList");
        // allDevList is never assigned in this class, so this call throws unless it is set
        // elsewhere. The finally block then still tries to answer the callback.
        if(!allDevList.isEmpty()){
            allDevList.clear();
        }
        try {

            for (Object object : array) {
                // Each element is converted to a JSONObject. An element that is not an object
                // makes the cast fail and gives code 1000, and the entries added before it stay in
                // the list.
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
            // The callback is always invoked, on success and on failure alike.
            callback.invoke(mResultObject);
            mResultObject = null;
            Log.e("设备列表",array.toString());
        }

    }


    /**
     *获取wifi列表
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getWifiList(JSCallback callback){
        WifiManager wifiManager = (WifiManager) WXEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a new scan. getScanResults returns the last cached results, so
        // the list may be stale or empty on the first call.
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
                // Hidden networks with an empty SSID are left out.
                if (!scanResult.SSID.isEmpty()) {
                    // 使用SSID和加密方式作为键，已存在则跳过
                    String ssid = scanResult.SSID;
                    String capabilities =scanResult.capabilities;
                    // SSID and capabilities together form the dedup key. Two access points with
                    // the same name and the same security show once, but the same name with
                    // different security shows twice. Only the first hit, in scan order, keeps its
                    // signal level.
                    String totalSSID = ssid+" "+capabilities;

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
        // Success is reported even when no networks were found. In that case data is an empty
        // array.
        mResultObject = new JSONObject();
        mResultObject.put("errorCode", 0);
        mResultObject.put("errorMsg", "ok");
        mResultObject.put("data", array);
        callback.invoke(mResultObject);
        mResultObject = null;

    }


    @JSMethod(uiThread = false)
    public void testJavaCrash(JSCallback callback)
    {
        Log.e("调用方法","testJavaCrash");
    }



    /*******************************************************************
     ************************** EID的相关代码 ****************************
     *******************************************************************/
    private VelteFenSE eid;
    @JSMethod(uiThread = false)
    public void initEID() {
        try {
            // The EID reader is set up with fixed server parameters. Any exception is only logged,
            // leaving eid null.
            eid = VelteFenSEFactory.getVelteFenSE(mEidHandler, WXEnvironment.getApplication(), "YOUR_EID_APP_ID", "testnidocr.veltefen.com", 9989, 1, 26814);
            if (eid != null) {
                // A read length of 60 is passed to the SDK, and reads are set to one-shot.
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
        // Per-read state is reset here so data left from an earlier read is not joined into the
        // first reply of this one.
        cacheData.clear();
        count=0;
        LibDevModel devModel = getLibDevModel(object);
        Log.e("读取EID的设备信息",object.toString());
        int res = LibDevModel.connectEIDDevice(WXEnvironment.getApplication(), devModel, new DeviceConnectCallback() {
            @Override
            public void onConnectDevice(final ConnectedDevice device) {
                Log.e("EID", "onConnectDevice");
                eidDevice=device;
                time=System.currentTimeMillis();
                if (eid != null) {
                    // This requires initEID to have run first. If eid is null, the connection is
                    // made but no read starts, and the JS callback is never invoked by this path.
                    eid.readCard(1, new VelteFenReadCardCallBack() {
                        @Override
                        public byte[] transceiveTypeA(byte[] bytes) {
                            // Type A cards are not relayed to the device, so every Type A command
                            // gets an empty reply.
                            return new byte[0];
                        }

                        @Override
                        public byte[] transceiveTypeB(byte[] bytes) {
                            count++;
                            lastSendData = DMByteUtils.byte2hex(bytes, true);
                            Log.e("EID", "transceiveTypeB data" + lastSendData);
                            // The outgoing frame is the SDK payload followed by a two-byte
                            // CRC16_X25. For a 5-byte command, 7 bytes are sent.
                            int crcRet = DMByteUtils.CRC16_X25(bytes);//CRC
                            byte[] data = new byte[bytes.length + 2];
                            System.arraycopy(bytes, 0, data, 0, bytes.length);
                            System.arraycopy(DMByteUtils.getByteFromInt(crcRet, 2), 0, data, bytes.length, 2);
                            if(eidDevice!=null){
                                eidDevice.sendData(data);
                            }else {
                                Log.e("EID", "eid device is null");

                            }
                            // 等待设备返回数据
                            while (cacheData.size() == 0) {
                                try {
                                    Thread.sleep(30);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // This joins every packet received so far into a single frame.
                            // curDataLen is the running total kept by onReceiveData, so the two
                            // must be reset together, as they are just below.
                            byte[] data3 = new byte[curDataLen];
                            int offset = 0;
                            for (byte[] item : cacheData) {
                                System.arraycopy(item, 0, data3, offset, item.length);
                                offset += item.length;
                            }
                            // The cache is cleared only after copying, so a packet that arrives
                            // between the copy and this clear is lost. It is not counted in the
                            // next frame.
                            cacheData.clear();
                            curDataLen = 0;
                            // 去掉末尾两字节的CRC
                            if (data3.length > 2) {
                                byte[] data4 = new byte[data3.length - 2];
                                System.arraycopy(data3, 0, data4, 0, data4.length);
                                Log.e("EID", "从模块收到的总数据:" + DMByteUtils.byte2hex(data4, true));
                                return data4;
                            } else {
                                Log.e("EID", "从模块收到的总数据:" + DMByteUtils.byte2hex(data3, true));
                                return data3;
                            }
                        }
                    });
                }
            }

            @Override
            public void onReceiveData(byte[] data) {
                Log.e("EID", "onReceiveData:" + DMByteUtils.byte2hex(data, true));
                cacheData.add(data);
                curDataLen = curDataLen + data.length;
                Log.e("EID","数据接收完毕 "+(System.currentTimeMillis()-time));
                time=System.currentTimeMillis();
            }

            @Override
            public void onDisconnectDevice() {
                eidDevice=null;
                Log.e("EID", "onDisconnectDevice");
            }

            @Override
            public void onConnectDeviceFail() {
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
        // res is the synchronous result of the connect request. The card result itself comes only
        // through the callbacks above.
        if (res != 0) {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", res);
            mResultObject.put("errorMsg", "读取EID操作失败");
            callback.invoke(mResultObject);
            Log.e("读取EID操作结果",mResultObject.toString());
            mResultObject = null;
        }else {
            mJsCallback=callback;
        }
    }



}
