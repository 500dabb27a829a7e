package com.example.veltebex_bluetooth_uniapp_plug_in;

import android.os.Bundle;
import android.util.Log;
import com.alibaba.fastjson.JSONObject;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Every asynchronous method shares the single mJsCallback and mResultObject fields. A JS callback
 * is held only between a request the SDK accepted and that request's result.
 */
public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {
    private JSONObject mResultObject = new JSONObject();
    /**
     * This is set only after the SDK call returns 0, and it is cleared after a result is
     * delivered, so each JS callback is invoked at most once per request.
     */
    private JSCallback mJsCallback;

    /**
     * uiThread = true runs this on the main thread, while the device methods use uiThread = false
     * and run off it.
     */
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
        Log.e("配置智能门锁联网模式的设备信息",deviceObj.toString());
        Log.e("配置智能门锁联网模式参数",mode.toString());

        // getInteger returns Integer, so unboxing into int throws NullPointerException when a key
        // is missing from mode.
        int re_count = mode.getInteger("retryCount");
        int hbi = mode.getInteger("hbi");
        int ntm = mode.getInteger("mode");
        int tcni = mode.getInteger("tcni");
        int ret = LibDevModel.setNBNetworkSetting(WXEnvironment.getApplication(), devModel,
                re_count, hbi, ntm, tcni, setNBNetworkSettingCallback);
        // A return of 0 means the SDK accepted the request and the outcome will arrive through its
        // callback. Any other value is reported to the JS side at once, and mJsCallback is left as
        // it was.
        if (ret == 0) {
            mJsCallback = callback;
        } else {
            mResultObject = new JSONObject();
            mResultObject.put("errorCode", ret);
            mResultObject.put("errorMsg", "配置智能门锁联网模式操作失败");
            callback.invoke(mResultObject);
            // The shared result object is dropped after each use, and each handler builds a new
            // one before writing.
            mResultObject = null;
        }
    }
    /**
     * 配置APN
     */
    @JSMethod(uiThread = false)
    public void setAPNSetting(JSONObject deviceObj, JSONObject settingJson , final JSCallback callback){
        LibDevModel devModel = getLibDevModel(deviceObj);
        Log.e("配置APN设备信息",deviceObj.toString());
        // the password is kept out of the log
        JSONObject logParams = new JSONObject(settingJson);
        logParams.remove("password");
        Log.e("配置APN参数",logParams.toString());
        String apnName = settingJson.getString("apnName");
        String username = settingJson.getString("username");
        String password = settingJson.getString("password");
        Bundle data = new Bundle();
        data.putString("com.synotor.sdk.APN_NAME", apnName);
        data.putString("com.synotor.sdk.APN_USERNAME", username);
        data.putString("com.synotor.sdk.APN_PWD", password);
        int ret = LibDevModel.setAPN(WXEnvironment.getApplication(), devModel, data,
                new LibInterface.ManagerCallback() {
                    @Override
                    public void setResult(int i, Bundle bundle) {
                        mResultObject = new JSONObject();
                        // The result is passed on only while a JS callback is stored. If none is
                        // set, the outcome is discarded.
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
                            // Clearing the callback keeps a repeated SDK result from reaching the
                            // same JS callback twice.
                            mJsCallback = null;
                            mResultObject = null;
                        }
                    }
                });
        if (ret == 0) {
            // This is stored after setAPN returns, so the SDK result callback delivers only once
            // this assignment has happened.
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
        Log.e("获取APN设备信息",deviceObj.toString());
        int ret = LibDevModel.getAPN(WXEnvironment.getApplication(), devModel,
                new LibInterface.ManagerCallback() {
                    @Override
                    public void setResult(int i, Bundle bundle) {
                        mResultObject = new JSONObject();
                        if(mJsCallback != null) {
                            if (i == 0) {
                                mResultObject.put("errorCode", 0);

                                JSONObject data = new JSONObject();

                                // With a null bundle, success is still reported, with an empty
                                // data object.
                                if(bundle != null) {
                                    data.put("apnName", bundle.getString("com.synotor.sdk.APN_NAME"));
                                    data.put("username", bundle.getString("com.synotor.sdk.APN_USERNAME"));
                                    data.put("password", bundle.getString("com.synotor.sdk.APN_PWD"));
                                }
                                // data is attached only on success. Failure results carry just
                                // errorCode and errorMsg.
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
        Log.e("删除设备所有数据",deviceObj.toString());
        // This uses the instance context rather than the application context that the APN and
        // network methods pass.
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
        // type is passed to the SDK unchecked. getDevReaderMode reports the value read back under
        // "mode".
        Log.e("设置门禁类型",deviceObj.toString()+" type:"+type);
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
        Log.e("读取门禁类型",deviceObj.toString());
        int ret = LibDevModel.getDevReaderMode(mWXSDKInstance.getContext(), devModel,new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int i, Bundle bundle) {
                mResultObject = new JSONObject();
                if (mJsCallback != null) {
                    if (i == 0) {
                        // -1 is reported as the mode when the SDK returns no bundle. If the bundle
                        // lacks the key, getInt yields 0.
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
        Log.e("删除设备所有数据",deviceObj.toString());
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

        int totalSize = source.size();
        // Ceiling division, so a partial last batch still gets its own page. For example, 10 items
        // with batchSize 3 give 4 pages of sizes 3, 3, 3 and 1. A batchSize of 0 throws
        // ArithmeticException, and an empty source gives an empty result.
        int totalPage = (totalSize + batchSize - 1) / batchSize;
        List<List<T> > splitList = new ArrayList<>(totalPage);
        for(int i = 0; i < totalPage; i++){

            int start = i * batchSize;
            // Clamps the last batch to totalSize so subList never runs past the end.
            int end = (i + 1) * batchSize < totalSize ? (i + 1) * batchSize : totalSize;
            // subList returns views backed by source, so the batches reflect later changes to
            // source. Changing the size of source structurally invalidates them.
            List<T>  subList = source.subList(start, end);
            Log.e("splitList","size:"+ subList.size());
            splitList.add(subList);
        }
        return splitList;
    }
    /**
     * Reads two hex characters per byte, for example "0aFF" gives {0x0a, (byte) 0xFF}. The length
     * must be even: an odd length makes charAt(++i) throw StringIndexOutOfBoundsException on the
     * final character.
     */
    public static byte[] hexStr2Byte(String hexString) {
        ByteBuffer bf = ByteBuffer.allocate(hexString.length() / 2);
        for (int i = 0; i < hexString.length(); i++) {
            String hexstr = hexString.charAt(i) + "";
            // The pre-increment consumes the second digit of the pair, so the loop's own i++ moves
            // on to the next pair.
            String hexstr2 = hexString.charAt(++i) + "";
            int hexEnc = Integer.parseInt((hexstr + hexstr2), 16);
            // The cast keeps the low 8 bits, so values 128 to 255 become negative bytes, for
            // example 0xFF becomes -1.
            byte b = (byte) hexEnc;
            bf.put(b);
        }
        // The buffer was sized to length / 2, so for even-length input every slot of the backing
        // array has been written.
        return bf.array();
    }

}
