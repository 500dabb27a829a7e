package com.example.veltebex_bluetooth_uniapp_plug_in;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.synotor.sdk.LibDevModel;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.UnsupportedEncodingException;

/**
 * This is a Weex module that exposes door-device SDK operations to JS. Each method builds a
 * LibDevModel and starts an asynchronous SDK call. A return value of 0 means the call started, and
 * jsCallback is kept for the SDK callback to answer. Any other value is reported immediately as
 * {errorCode, errorMsg}.
 */
public class BluetoothPlugin  extends WXSDKEngine.DestroyableModule{

    /**
     * This holds the single pending callback shared by all configuration calls. Each successful
     * start overwrites it, so overlapping requests lose the earlier caller's reply.
     */
    private JSCallback mJsCallback;
    /**
     * This holds the pending callback for getSimstatus and cleanAllOpenDoorRecords. Non-null means
     * one of them is in flight.
     */
    private JSCallback mOpenDoorCallback;
    /**
     * This is stamped just before the SDK call in the SIM, upgrade and clean-records paths. A
     * later handler can use it to measure elapsed time.
     */
    private Long startTime;
    /**
     * The failure branches in this class replace this object and, in most methods, null it
     * afterwards. The SIM and clean-records paths leave it non-null.
     */
    private JSONObject mResultObject = new JSONObject();

    //===========获取设备SIM卡状态==============================
    @JSMethod(uiThread = true)
    public void getSimstatus(JSONObject jsonObject,JSCallback jsCallback) {
        // This shares the guard with cleanAllOpenDoorRecords. While mOpenDoorCallback is set, the
        // call returns without invoking jsCallback, so the JS side gets no reply at all.
        if (this.mOpenDoorCallback != null) {
            return;
        }

        //根据传入的设备信息构造设备模型
        LibDevModel devModel = getLibDevModel(jsonObject);

        //打印设备信息,Json字符串(不含电子钥匙)
        JSONObject devDataObject = new JSONObject();
        // Only devSn, devType and devMac are copied for logging, so the electronic key stays out
        // of the log output.
        devDataObject.put("devSn", devModel.devSn);
        devDataObject.put("devType", devModel.devType);
        devDataObject.put("devMac", devModel.devMac);

        Log.e("设备信息结果", devDataObject.toString());

        startTime = System.currentTimeMillis();
        //获取SIM卡状态
        int result = LibDevModel.getSimstatus(WXEnvironment.getApplication(), devModel, getSimStatusCallback);

        //打印操作结果
        Log.e("蓝牙开门操作结果", ""+result);

        if (result == 0) {
            // The pending callback goes into mJsCallback, but the guard above checks
            // mOpenDoorCallback. A second SIM request therefore overwrites the first one's
            // callback instead of being rejected.
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            // Unlike the other error paths, this branch leaves mResultObject set after invoking
            // the callback.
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
        // A missing "ipAddress" key stores null under the server IP entry.
        config.putString("com.synotor.sdk.ConstantsUtils.SERVER_IP", configParam.getString("ipAddress"));
        // getInteger is unboxed for putInt, so a missing "port" key throws a NullPointerException
        // before the SDK is ever called.
        config.putInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT", configParam.getInteger("port"));

        Log.e("configParam", configParam.toString());
        Log.e("devObject",devObject.toString());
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
        config.putString("com.synotor.sdk.ConstantsUtils.AP_NAME", configParam.getString("wifiName"));
        config.putString("com.synotor.sdk.ConstantsUtils.AP_PASSWORD", configParam.getString("wifiPwd"));
        config.putString("com.synotor.sdk.ConstantsUtils.IP_ADDRESS", configParam.getString("ipAddress"));
        // If "port" is absent, unboxing throws a NullPointerException, and this method has no
        // catch.
        config.putInt("com.synotor.sdk.ConstantsUtils.PORT", configParam.getInteger("port"));

        Log.e("devSn", devModel.devSn);
        Log.e("devType", ""+devModel.devType);
        Log.e("devMac", devModel.devMac);
        Log.e("devObject",devObject.toString());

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
        // Upgrade is the only call guarded by mJsCallback. It is assigned before the SDK call and
        // cleared again on failure. Other methods never clear mJsCallback, so once any of them
        // succeeds, later upgrade requests return here without invoking jsCallback.
        if (this.mJsCallback != null) {
            Log.d("lintest", "mJsCallback 不为空");
            return;
        }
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
            // This repeats the assignment made before the SDK call. A synchronous SDK callback
            // could therefore already find the stored callback in place.
            this.mJsCallback = jsCallback;
        } else {
            //调用失败,直接回调错误信息
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", result);
            // This upgrade failure reuses the open-door message text. The errorCode carries the
            // real distinction.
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
        Log.e("devObject",devObject.toString());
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
        Log.e("devObject",devObject.toString());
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
        // Each array starts at 40 bytes but is replaced by the result of getBytes, so the Bundle
        // receives the string's own length. If the charset lookup throws, the 40-byte zero arrays
        // are what get sent.
        byte[] UNLINK_PK = new byte[40];
        byte[] UNLINK_DEVSECRET = new byte[40];
        try {
            // The "ascii" charset is used, so any character outside ASCII is replaced by the
            // platform's substitute byte rather than sent as is.
            UNLINK_PK=Pk.getBytes("ascii");
            UNLINK_DEVSECRET=DevSecret.getBytes("ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        config.putByteArray("com.synotor.UNLINK_PK",UNLINK_PK);
        config.putByteArray("com.synotor.UNLINK_DEVSECRET",UNLINK_DEVSECRET);
        //打印设备信息,Json字符串
        Log.e("devObject",devObject.toString());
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
        Log.e("devObject",devObject.toString());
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
        // The hex text is converted to raw bytes for the 3DES key. Its length and format are
        // passed on exactly as hexStr2Byte produces them.
        byte[] THREE_DES_KEY = hexStr2Byte(key);
        config.putByteArray("com.synotor.THREE_DES_KEY",THREE_DES_KEY);

        //打印设备信息,Json字符串
        Log.e("devObject",devObject.toString());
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
        Log.e("devObject",devObject.toString());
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
        Log.e("devObject",devObject.toString());
        // The boxed Boolean mode is passed straight to the SDK. A null from JS is handed on as
        // null.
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
        Log.e("devObject",devObject.toString());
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
            // A virtual card number is added only when cardnumMode is false. When it is true,
            // virtualCardNum is never read and may be null.
            if (!cardnumMode){
                // The string is parsed as base-10 and written back, so leading zeros and a '+'
                // sign are dropped, for example "007" becomes "7". Text that is not a number, or a
                // value past Integer range, throws NumberFormatException. The catch below logs it,
                // and the Bundle is sent without a virtual card number.
                config.putString("com.synotor.VIRTUAL_CARD_NUMBER",Integer.toString(Integer.valueOf(virtualCardNum,10)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("devObject", devObject.toString());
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
        Log.e("devObject",devObject.toString());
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
        // This returns silently while an open-door-style operation is pending in
        // mOpenDoorCallback. The JS caller receives no error in that case.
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
            // This is stored in mOpenDoorCallback rather than mJsCallback, so it is tracked
            // separately from the configuration calls.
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
        Log.e("devObject",devObject.toString());
        // The boxed Boolean mode is passed unchanged, and null is not checked here.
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
        Log.e("devObject",devObject.toString());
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
        // Everything, including SDK failures thrown as exceptions, is caught here and only logged.
        // In that case jsCallback is never invoked.
        try {
            //根据传入的设备信息构造设备模型
            LibDevModel devModel = getLibDevModel(devObject);
            Bundle config = new Bundle();
            // getInteger returns a boxed value, and it is unboxed for putInt. A missing
            // "dhcpEnable" key causes a NullPointerException, which the catch below absorbs.
            config.putInt("com.synotor.sdk.ConstantsUtils.DHCP_ENABLE",StaticIPParams.getInteger("dhcpEnable"));
            config.putString("com.synotor.sdk.ConstantsUtils.STATIC_IP",StaticIPParams.getString("staticIP"));
            config.putString("com.synotor.sdk.ConstantsUtils.GATEWAY",StaticIPParams.getString("gateway"));
            config.putString("com.synotor.sdk.ConstantsUtils.SUBNET_MASK",StaticIPParams.getString("subnetMask"));
            config.putString("com.synotor.sdk.ConstantsUtils.DNS_SERVER",StaticIPParams.getString("dnsServer"));
            int result = LibDevModel.setDeviceStaticIP(WXEnvironment.getApplication(), devModel, config, setDeviceStaticIPCallback);
            // The condition is inverted compared with the other methods, but the meaning is the
            // same: 0 keeps the callback, and anything else reports failure now.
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
        // These values are unboxed into int, so a missing "devId" or "mifareSector" throws a
        // NullPointerException. No catch surrounds it.
        int devId = ReadSectorKeyParams.getInteger("devId");
        int mifareSector = ReadSectorKeyParams.getInteger("mifareSector");
        String sectorKey = ReadSectorKeyParams.getString("sectorKey");

        int result = LibDevModel.setReadSectorKey(WXEnvironment.getApplication(), devModel, devId, mifareSector, sectorKey, setReadSectorKeyCallback);
        // A nonzero result is reported at once, while 0 waits for setReadSectorKeyCallback to
        // answer through mJsCallback.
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
}
