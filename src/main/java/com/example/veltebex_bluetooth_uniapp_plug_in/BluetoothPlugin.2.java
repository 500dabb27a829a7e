package com.example.veltebex_bluetooth_uniapp_plug_in;
import android.os.Bundle;
import android.util.Log;
import com.alibaba.fastjson.JSONObject;
import com.synotor.sdk.LibInterface;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {

    /**
     * Holds the script callback for record clearing only; it is set elsewhere and cleared after
     * one reply.
     */
    private JSCallback mOpenDoorCallback;
    /**
     * Shared pending script callback for all other management calls; only one such request can be
     * answered at a time since each reply clears it.
     */
    private JSCallback mJsCallback;
    //这个是返回的结果
    private JSONObject mResultObject = new JSONObject(); //每个回调都要新建，否则会用上个回调的JSONObject

    //获取卡类型及验证方式
    final LibInterface.ManagerCallback getCardTypeVerifyTypeCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            // Every callback here writes the same shared field and then clears it, so two replies
            // arriving at once on different threads could overwrite each other's result object;
            // the reply also goes to whichever script callback is stored at that moment.
            mResultObject = new JSONObject();
            // With no pending script callback the reply is dropped, though a new result object was
            // still built; nothing is queued for a later caller.
            if (mJsCallback != null) {
                mResultObject.put("errorCode", resultCode);
                if (resultCode == 0) {
                    mResultObject.put("errorMsg", "get CardType VerifyType Callback successfully");

                    JSONObject dataObj = new JSONObject();
                    try {
                        // Values are read with getLong; if the bundle holds these keys with
                        // another type, Bundle returns the default 0 instead of throwing, so a
                        // type mismatch shows up as 0 rather than as the catch branch.
                        dataObj.put("card_type", bundle.getLong("com.synotor.CARD_TYPE"));
                        dataObj.put("verification_method", bundle.getLong("com.synotor.VERIFICATION_METHOD"));

                    } catch (Exception e) {
                        Log.e("异常信息", e.toString());
                        e.printStackTrace();
                    } finally {
                        // The data object is attached in finally, so a failed read still yields a
                        // "data" field, holding whatever keys were put before the exception; with
                        // a null bundle it is empty.
                        mResultObject.put("data", dataObj);
                    }
                } else {
                    mResultObject.put("errorMsg", "get CardType VerifyType fail");
                }
                mJsCallback.invoke(mResultObject);
                Log.e("获取卡类型及验证方式 结果", mResultObject.toString());

                //用完变量及时置null
                mJsCallback = null;
                // The field is left null after a reply, so any code reading it between replies
                // must not assume an object; each callback builds its own before use.
                mResultObject = null;
            }
        }
    };

    //设置韦根输出参数
    final LibInterface.ManagerCallback setWiganOutputparamsCallback = new LibInterface.ManagerCallback() {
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
                        // The virtual card number is added only when the card number mode reads as
                        // 1; in any other mode the data object has no virtual card key at all.
                        if (bundle.getLong("com.synotor.CARD_NUMBER_MODE") == 1) {
                            // The same value is written under two key names, one with a space and
                            // one with an underscore, so script code reading either name gets it;
                            // drop one only once no reader uses it.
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
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            // This callback answers through the open-door callback field, not the shared one used
            // by the other management calls, so a record-clearing request and another management
            // request can be pending at the same time.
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
        @Override
        public void setResult(int resultCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                mResultObject.put("errorCode", resultCode);
                //返回情况为 0 才是成功的，其余都是失败的
                if (resultCode == 0) {
                    // This reply reuses the Wigan output wording in errorMsg; script code should
                    // tell the two operations apart by which call it made, not by the message
                    // text.
                    mResultObject.put("errorMsg", "get Wigan Output params successfully");
                    JSONObject dataObj = new JSONObject();
                    try {
                        // The mode is passed as the raw long under is_open; no mapping to a
                        // boolean is done here.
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
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                // On success the error code is written as the literal 0 rather than resultCode;
                // both are the same here since this branch only runs when resultCode is 0.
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
                        // Signal is read with getInt from a key under the sdk prefix; a missing
                        // key gives 0, which script code cannot tell from a real reading of 0.
                        dataObj.put("signal", b.getInt("com.synotor.sdk.DEVICE_SIGNAL"));
                    } catch (Exception e) {
                        Log.e("异常信息", e.toString());
                        e.printStackTrace();
                    } finally {
                        mResultObject.put("data", dataObj);
                    }
                } else {
                    mResultObject.put("errorCode", resultCode);
                    // The failure message embeds the numeric code, e.g. a code of 48 gives
                    // "Failure:48", since this callback has no separate timeout wording.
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
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "GetDeviceConfigSuccess");

                    JSONObject dataObj = new JSONObject();
                    // Each put runs in order, so if one read throws, the keys after it are missing
                    // from data while the ones before it stay; the finally block still attaches
                    // the partial object.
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
                        // String reads return null for absent keys, so sectorKey, serverIp,
                        // wifiName, wifiPwd and deviceDate may be present with a null value.
                        dataObj.put("sectorKey", b.getString("com.synotor.sdk.ConstantsUtils.TMP_DEV_KEY"));
                        dataObj.put("devType", b.getInt("com.synotor.sdk.ConstantsUtils.DEV_TYPE"));
                        dataObj.put("serverIp", b.getString("com.synotor.sdk.ConstantsUtils.SERVER_IP"));
                        dataObj.put("serverPort", b.getInt("com.synotor.sdk.ConstantsUtils.SERVER_PORT"));
                        dataObj.put("wifiName", b.getString("com.synotor.sdk.ConstantsUtils.WIFI_NAME"));
                        dataObj.put("wifiPwd", b.getString("com.synotor.sdk.ConstantsUtils.WIFI_PWD"));
                        dataObj.put("deviceConfigFunction", b.getInt("com.synotor.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION"));
                        dataObj.put("deviceDate", b.getString("com.synotor.sdk.ConstantsUtils.DEVICE_DATE"));
                        // The electricity key uses the sdk prefix without ConstantsUtils, unlike
                        // the other keys in this block; keep the exact string when editing.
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
        @Override
        public void setResult(int resultCode, Bundle b) {
            mResultObject = new JSONObject();
            if (mJsCallback != null) {
                if (resultCode == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "ResetDeviceConfigSuccess");
                } else {
                    mResultObject.put("errorCode", resultCode);
                    // Timeout and other failures differ only in errorMsg; errorCode keeps the raw
                    // code either way.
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

}
