package com.example.veltebex_bluetooth_uniapp_plug_in;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import com.alibaba.fastjson.JSONObject;
import com.synotor.sdk.ConnectedDevice;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {
    private static int mscanTime;
    private LibDevModel mDevModel;
    private Long startTime;
    private JSONObject mResultObject = new JSONObject();
    private JSCallback mScanCallback;
    private int mGrantedCount = 0;//已授予权限的计数
    private long starttime;
    private long endtime;
    private JSCallback mOpenDoorCallback;
    private JSCallback mJsCallback;
    ConnectedDevice eidDevice;
    String lastSendData;

    /**
     * 获取所有开门记录回调
     */
    final LibInterface.ReadOpenRecordCallback readAllOpenRecordCallback = new LibInterface.ReadOpenRecordCallback() {
        @Override
        public void onProgress(int p1, int p2) {
        }

        @Override
        public void onResult(int resultCode, int totalCount, ArrayList<Map> openRecordList) {
            // The result object is rebuilt before the null check, so an early return still leaves
            // mResultObject as a fresh, empty object.
            mResultObject = new JSONObject();
            // mJsCallback is shared by every device-management callback in this class; the first
            // result to arrive consumes it and a later one finds null and is dropped.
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
                // 48 is treated as the timeout code by every callback here; any other non-zero
                // code is reported as a general failure with the raw code kept in errorCode.
                if(resultCode == 48){
                    mResultObject.put("errorMsg", "从设备获取所有开门记录超时");
                }else{
                    mResultObject.put("errorMsg", "从设备获取所有开门记录失败");
                }
            }
            mJsCallback.invoke(mResultObject);
            Log.e("从设备获取所有开门记录返回值结果", mResultObject.toString());

            // Clearing these makes each JS callback single-use; a second onResult for the same
            // request finds mJsCallback null and returns.
            mJsCallback = null;
            mResultObject = null;
            // Only this callback also drops mDevModel; the others leave it set.
            mDevModel = null;
        }
    };


    /**
     * 清空门锁内卡片回调
     */
    final LibInterface.ManagerCallback cleanCardCallback = new LibInterface.ManagerCallback() {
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
        @Override
        public void onProgress(int i, int i1) {
            Log.d("testaaaaaaaaaaaaaaaa","progress");
        }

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
     * Bound to the main looper so the reader messages and the JS callbacks run on the UI thread.
     */
    private final Handler mEidHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            switch (code) {
                // 开始读卡
                case 10000001:
                    Log.e("EID", "开始读卡");
                    // The start time is kept in a field so the success case can compute the
                    // elapsed time; if the start message never arrives, starttime is 0 and the
                    // logged time is epoch milliseconds.
                    starttime = System.currentTimeMillis();
                    break;
                // 读卡成功
                case 30000003:
                    endtime = System.currentTimeMillis() - starttime;
                    // The success message must carry a String in obj; any other type throws
                    // ClassCastException here.
                    String eid_data = (String) msg.obj;
                    Log.e("EID", "读卡成功  " + eid_data + "\n耗时: " +
                            endtime + "ms");
                    // The device is disconnected before the mJsCallback check, so the connection
                    // is closed even when no JS caller is waiting.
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
                    // The card data read is returned to JS under data.reqID.
                    dataObject.put("reqID", eid_data);
                    mResultObject.put("data", dataObject);
                    mJsCallback.invoke(mResultObject);
                    Log.e("EID读取结果", mResultObject.toString());

                    mJsCallback = null;
                    mResultObject = null;
                    break;
                // 读卡失败
                case 90000009:
                    // On failure the reader's error code arrives in arg1 and is passed through
                    // unchanged as errorCode.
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
     * Builds the SDK device model from the JS request; devSn, devMac and appEkey may be null if
     * missing.
     */
    private LibDevModel getLibDevModel(JSONObject dataObject) {

        LibDevModel model = new LibDevModel();
        model.devSn = dataObject.getString("devSn");
        model.devMac = dataObject.getString("devMac");
        // getInteger returns null when deviceModelValue is absent, and unboxing it into devType
        // then throws NullPointerException.
        model.devType = dataObject.getInteger("deviceModelValue");

        model.eKey = dataObject.getString("appEkey");
        // keyType is optional: when it is absent the model keeps its default value instead of
        // failing on unboxing.
        if (dataObject.getInteger("keyType") != null) {
            model.keyType = dataObject.getInteger("keyType");
        }

        return model;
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
                // The cast assumes the Weex instance context is an Activity; the request is
                // asynchronous, and the scan then continues in onRequestPermissionsResult.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissionList.toArray(new String[0]),4096);
                hasPermission = true;
            }
        }
        // Stored after the permission check but before the scan so onRequestPermissionsResult can
        // reply through the same callback.
        mScanCallback = scanCallback;

        //申请了权限，就不开始了，在监听函数onRequestPermissionsResult中处理
        if (!hasPermission) {
            //启动扫描
            startTime = System.currentTimeMillis();
            // Each scan overload passes the same this.scanCallback; results come back through it,
            // and mScanCallback must be set before this call because failures are reported through
            // it.
            int resultCode = LibDevModel.scanDevice(WXEnvironment.getApplication(), false, 1300, this.scanCallback);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // 4096 must match the request code passed to requestPermissions in both
        // blueToothScanDevice overloads; any other code is ignored here.
        if (requestCode == 4096) {
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {//同意授权
                    mGrantedCount++;
                }
            }

            for (int i = 0;i < grantResults.length;i++) {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // shouldShowRequestPermissionRationale returns false after the user picked
                    // "deny and don't ask again", so -122 means the dialog will not appear again
                    // and only the system settings can grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mWXSDKInstance.getContext(),
                            permissions[i])) {//选择禁止不再询问后的处理逻辑。

                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                            mResultObject = new JSONObject();
                            mResultObject.put("errorCode", -122);
                            mResultObject.put("errorMsg", "ACCESS_FINE_LOCATION DENIED and not asking");
                            mScanCallback.invoke(mResultObject);
                        }
                    } else {
                        // mGrantedCount is a field that is never reset, so grants from earlier
                        // permission rounds still count here; with one permission requested and a
                        // previous grant, 1 == 1 and the -121 result is not sent.
                        if (mGrantedCount != permissions.length) {
                            mResultObject = new JSONObject();
                            mResultObject.put("errorCode", -121);
                            mResultObject.put("errorMsg", "ACCESS_FINE_LOCATION DENIED");
                            mScanCallback.invoke(mResultObject);
                        }
                    }
                }
            }
            // Because mGrantedCount accumulates across rounds, a scan can start here even when
            // this round's request was denied, as long as any earlier round granted.
            if (mGrantedCount != 0) {
                //有权限被授予，启动扫描
                startTime = System.currentTimeMillis();
                // The retry after a grant always uses 1300, not mscanTime, so a custom duration
                // given to the two-argument scan is lost when a permission prompt was needed.
                int resultCode = LibDevModel.scanDevice(WXEnvironment.getApplication(), false, 1300, scanCallback);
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

        String server = parms.getString("server");
        String appId = parms.getString("appId");
        String appSecret = parms.getString("appSecret");
        String account = parms.getString("account");

        // Each login gets its own callback, so it does not share mJsCallback with the device
        // operations; errorMsg is always empty and only errorCode tells success from failure.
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
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissionList.toArray(new String[0]),4096);
                hasPermission = true;
            }
        }

        // mscanTime is static, so the duration chosen by the last call is shared by all instances
        // of the plugin.
        startTime = System.currentTimeMillis();
        // 0 means "use the default": scanTime 0 scans 1300 and 5000 scans 5000; negative values
        // are passed through unchanged.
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
        // Only one open-door request may be in flight: a call made while mOpenDoorCallback is
        // still set returns without invoking jsCallback, so the JS side gets no reply at all for
        // that call.
        if(mOpenDoorCallback != null){
            return;
        }
        LibDevModel model = getLibDevModel(obj);
        JSONObject devInfo = new JSONObject();
        devInfo.put("devSn", model.devSn);
        devInfo.put("devType", model.devType);
        devInfo.put("devMac", model.devMac);

        Log.e("设备信息结果", devInfo.toString());

        startTime = System.currentTimeMillis();
        int resultCode = LibDevModel.openDoor(WXEnvironment.getApplication(), model, bluetoothOpenDoorCallback);
        Log.e("蓝牙开门操作结果", resultCode+"");

        if (resultCode == 0) {
            // The callback is stored only when openDoor accepted the request (0); otherwise the
            // failure is reported at once and mOpenDoorCallback stays null, so a later call is not
            // blocked.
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
        // Turns on the SDK's internal logging; nothing here turns it off again.
        LibDevModel.enableLog(true);
    }
}
