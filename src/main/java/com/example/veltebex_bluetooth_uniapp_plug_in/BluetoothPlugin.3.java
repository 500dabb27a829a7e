package com.example.veltebex_bluetooth_uniapp_plug_in;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import com.alibaba.fastjson.JSONObject;
import com.synotor.sdk.LibDevModel;
import com.synotor.sdk.LibInterface;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Weex module whose SDK callbacks all report through one shared mJsCallback and mResultObject, so
 * only one device operation can be pending at a time; a second call would overwrite the callback
 * of the first.
 */
public class BluetoothPlugin extends WXSDKEngine.DestroyableModule {

    private JSONObject mResultObject = new JSONObject();

    private JSCallback mJsCallback;

    private LibDevModel mDevModel;

    /**
     * Card numbers split into chunks for writeCard; index selects the chunk being written.
     */
    List<List<String>> cardnosplitlist = null;

    int index = 0;

    private boolean mappend;

    LibDevModel model = null;

    /**
     * Time add card mode was entered, used only to log the total wait for the card number.
     */
    private Long startTime;


    /**
     * Timeout retry count for the current writeCard chunk, reset on each success.
     */
    private int Timeout_times = 0;

    final LibInterface.ManagerCallback swipeAddCardModelCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //进入刷卡添加卡模式结果
            mResultObject = new JSONObject();
            // Every callback checks mJsCallback first, so a result with no pending JS call is
            // dropped.
            if (mJsCallback != null) {
                // On success nothing is sent to JS here; mJsCallback is kept for the card number
                // result that follows.
                if (i == 0) {
                    //记录当前时间戳
                    Log.e("添加卡模式回调，开始计时",
                            "时间戳: " + System.currentTimeMillis());
                    startTime = System.currentTimeMillis();
                    // Handler with no Looper argument binds to the calling thread's looper, so
                    // this callback must arrive on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.e("当前设备模型值结果", String.valueOf(mDevModel));
                            // mDevModel is read after the ten second delay, not when the mode was
                            // entered, so a model cleared in the meantime skips the card number
                            // read.
                            if (mDevModel != null) {
                                // Ten seconds after the device enters swipe add card mode, the
                                // card number is requested; the result arrives in
                                // getSwipeAddCardnoCallback.
                                getAddCardno(mDevModel);
                            } else {
                                Log.e("当前设备模型值结果为空", String.valueOf(mDevModel));
                            }
                        }
                    }, 10000);  //10秒后执行
                } else {
                    // Error 48 is reported as a timeout in every callback of this class; other
                    // non-zero codes are reported as plain failures.
                    mResultObject.put("errorCode", i);
                    if (i == 48)
                        mResultObject.put("errorMsg", "进入轻扫添加卡模式超时");
                    else
                        mResultObject.put("errorMsg", "进入轻扫添加卡模式失败");
                    mJsCallback.invoke(mResultObject);
                    Log.e("进入轻扫添加卡模式结果", mResultObject.toString());
                    // Clearing the callback, model and result after reporting makes later
                    // callbacks for the same request do nothing.
                    mJsCallback = null;
                    mDevModel = null;
                    mResultObject = null;
                }
            }
        }
    };

    final LibInterface.ManagerCallback getSwipeAddCardnoCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int i, Bundle bundle) {
            //获取卡号回调
            mResultObject = new JSONObject();
            // startTime is set only when add card mode succeeds; if this callback fires without
            // that, unboxing the null Long throws.
            Log.e("获取卡号回调", "总耗时: " + (System.currentTimeMillis() - startTime) + "ms");
            if (mJsCallback != null) {
                if (i == 0) {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "获取卡号成功");
                    JSONObject cardData = new JSONObject();
                    // The card number and its type are read from the result Bundle keys cardno and
                    // cardno_type.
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
                // Clearing mDevModel ends the add card flow, so a delayed runnable still pending
                // will not read again.
                mDevModel = null;
            }
        }
    };

    /**
     * Writes the card numbers in chunks, one writeCard call per element of cardnosplitlist,
     * chaining the next chunk from this callback until the last index succeeds.
     */
    final LibInterface.ManagerCallback writeCardCallback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(int errorCode, Bundle bundle) {
            mResultObject = new JSONObject();
            if (errorCode == 0) {
                // With three chunks, indexes 0 and 1 start the next write and only success at
                // index 2 reports writeCardSuccess to JS.
                if (index < cardnosplitlist.size() - 1) {
                    index++;
                    // Each chunk gets its own ten timeout retries, so the counter is cleared
                    // before moving on.
                    Timeout_times = 0;
                    LibDevModel.writeCard(WXEnvironment.getApplication(), model, cardnosplitlist.get(index), writeCardCallback, mappend);
                } else {
                    mResultObject.put("errorCode", 0);
                    mResultObject.put("errorMsg", "writeCardSuccess");
                    // Unlike the failure branch, this path does not check mJsCallback for null
                    // before invoking it.
                    mJsCallback.invoke(mResultObject);
                    Log.e("写卡结果", mResultObject.toString());
                    mJsCallback = null;
                    mResultObject = null;
                }

            } else {
                //超时重试 10次
                if (errorCode == 48 && Timeout_times < 10) {
                    try {
                        // This sleep blocks whichever thread delivers the SDK callback for the
                        // full second.
                        Thread.sleep(1000);
                        Timeout_times++;
                        // Retries the same chunk at the current index; index is not advanced on
                        // failure.
                        LibDevModel.writeCard(WXEnvironment.getApplication(), model, cardnosplitlist.get(index), writeCardCallback, mappend);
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
     * The Old callbacks below report only whether the device entered or left a mode, and do not
     * touch mDevModel.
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
     * Reports the card list from the device together with its count; onProgress is ignored, so JS
     * only sees the final result.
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
                    // The card list is put into the JSON as is, and i1 is stored as cardNum.
                    cardData.put("cardNo", arrayList);
                    cardData.put("cardNum", i1);
                    mResultObject.put("data", cardData);
                } else {
                    mResultObject.put("errorCode", i);
                    // Error 14 is reported as no card data rather than a failure, and is checked
                    // before the timeout code.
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
                mDevModel = null;
            }
        }

        @Override
        public void onProgress(int i, int i1) {

        }
    };

    /**
     * Result of setting the unlock duration on the device.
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
     * Result of syncing the device time; the timeout message here differs in wording from the
     * other callbacks.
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
     * Returns the device's open door records as the data field; progress updates are ignored.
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
                    // This JSONObject is created and then discarded.
                    new JSONObject();
                    // arrayList is only read when the result code is 0.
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

}
