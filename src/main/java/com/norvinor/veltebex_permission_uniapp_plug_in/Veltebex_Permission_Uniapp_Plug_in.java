/*
 * Lets a uni-app page ask for Android runtime permissions and read related system settings through
 * methods exposed to JavaScript. Each obtain* method stores the page's JSCallback in its own field
 * and hands a fixed permission list to permissionControl.getPermission, using the host Activity
 * taken from mWXSDKInstance. When the library answers through onSendCommand, the numeric code is
 * turned into a JSON object with errorCode and errorMsg and passed back to the page. The methods
 * openPermission and getPermissionStatus switch on Build.MANUFACTURER. They either open a vendor
 * settings screen, or report auto-start, background-start and lock-screen state read by private
 * helpers. Those helpers use a content provider, reflective AppOpsManager calls or
 * Settings.canDrawOverlays.
 */
package com.norvinor.veltebex_permission_uniapp_plug_in;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.permission.permissionControl;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.util.Arrays;

public class Veltebex_Permission_Uniapp_Plug_in extends UniModule {
    /**
     * One callback field per request kind. The anonymous listener reads the field when the answer
     * arrives, not when the request was made. So a second request of the same kind made before the
     * first answer arrives redirects the earlier answer to the newer callback.
     */
    JSCallback mCheckCallback, mCameraPermissionCallback, mRecordPermissionCallback, mLocationPermissionCallback,
            mStoragePermissionCallback,mAlertwindowPermissionCallback,mBluetoothPermissionCallback,mPermissionCallback,msgCallback;
    String TAG = "veltebex-Permission-uniapp-plug-in";

    private static final int REQUEST_CODE = 1;
    /**
     * Set only by getPermissionStatus and read within the same call.
     */
    JSCallback jsCallback;

    /**
     * Shared by every listener: each onSendCommand replaces it with a new object, fills it,
     * delivers it and sets it back to null. Outside a listener it is usually null.
     */
    private JSONObject mResultObject = new JSONObject();

    /**
     * The annotation makes the bridge run this call on the UI thread.
     */
    @JSMethod(uiThread = true)
    public void obtainCamerapermission(JSCallback callback){
        Log.d(TAG,"获取相机权限");
        mCameraPermissionCallback = callback;
        // The host context is cast to Activity, so a host that is not an Activity throws
        // ClassCastException here. Unlike the Bluetooth method, nothing here catches it.
        permissionControl.getPermission((Activity) mWXSDKInstance.getContext(),
                new String[]{Manifest.permission.CAMERA},
                new permissionControl.CommandCallback() {
                    @Override
                    public void onSendCommand(String permission, int code) {
                        // A new object for every answer keeps keys from an earlier answer out of
                        // this one.
                        mResultObject = new JSONObject();
                        if (mCameraPermissionCallback != null) {
                            mResultObject.put("errorCode", code);
                            // Code 0 means granted, 1 means denied, and 2 means denied with no
                            // further prompts. Any other code adds no errorMsg, so the page gets
                            // only errorCode. For example, code 2 gives
                            // {"errorCode":2,"errorMsg":"权限获取失败，并不再询问"}.
                            switch (code) {
                                case 0:
                                    mResultObject.put("errorMsg", "权限获取成功");
                                    break;
                                case 1:
                                    mResultObject.put("errorMsg", "权限获取失败");
                                    break;
                                case 2:
                                    mResultObject.put("errorMsg", "权限获取失败，并不再询问");
                                    break;
                            }
                            // The result reaches the page only here. With a null callback the
                            // answer is logged and dropped.
                            mCameraPermissionCallback.invoke(mResultObject);
                            Log.e("相机权限获取结果", mResultObject.toString());
                            // Cleared so the delivered object is not left in the shared field.
                            mResultObject = null;
                        } else {
                            Log.e(TAG,"异常,相机callback 为空");
                        }
                    }
                });

    }

    @JSMethod(uiThread = true)
    public void obtainRecordpermission(JSCallback callback){
        Log.d(TAG,"获取录音权限");
        mRecordPermissionCallback = callback;
        // Same request and reply flow as the camera method, but only RECORD_AUDIO is requested.
        permissionControl.getPermission((Activity) mWXSDKInstance.getContext(),
                new String[]{Manifest.permission.RECORD_AUDIO},
                new permissionControl.CommandCallback() {
                    @Override
                    public void onSendCommand(String permission, int code) {
                        mResultObject = new JSONObject();
                        if (mRecordPermissionCallback != null) {
                            mResultObject.put("errorCode", code);
                            switch (code) {
                                case 0:
                                    mResultObject.put("errorMsg", "权限获取成功");
                                    break;
                                case 1:
                                    mResultObject.put("errorMsg", "权限获取失败");
                                    break;
                                case 2:
                                    mResultObject.put("errorMsg", "权限获取失败，并不再询问");
                                    break;
                            }
                            mRecordPermissionCallback.invoke(mResultObject);
                            Log.e("录音权限获取结果", mResultObject.toString());
                            mResultObject = null;
                        } else {
                            Log.e(TAG,"异常,录音callback 为空");
                        }
                    }
                });

    }

    @JSMethod(uiThread = true)
    public void obtainBluetoothpermission(JSCallback callback){
        Log.d(TAG,"获取蓝牙权限");
        // The whole request is wrapped so that an exception thrown while casting or issuing the
        // request is printed instead of reaching the bridge. In that case the page's callback is
        // never invoked.
        try {
            Log.d(TAG,"获取蓝牙权限 进入try catch");
            mBluetoothPermissionCallback = callback;
            Activity activity = (Activity) mWXSDKInstance.getContext();
            Log.d(TAG,"获取蓝牙权限 进入try catch2");
            // All three Bluetooth permissions go into one request, and each onSendCommand call is
            // reported to the page as its own result object.
            permissionControl.getPermission(activity,
                    new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_ADVERTISE},
                    new permissionControl.CommandCallback() {
                        @Override
                        public void onSendCommand(String permission, int code) {
                            Log.e(TAG,"触发蓝牙权限回调");
                            mResultObject = new JSONObject();
                            if (mBluetoothPermissionCallback != null) {
                                mResultObject.put("errorCode", code);
                                switch (code) {
                                    case 0:
                                        mResultObject.put("errorMsg", "权限获取成功");
                                        break;
                                    case 1:
                                        mResultObject.put("errorMsg", "权限获取失败");
                                        break;
                                    case 2:
                                        mResultObject.put("errorMsg", "权限获取失败，并不再询问");
                                        break;
                                }
                                mBluetoothPermissionCallback.invoke(mResultObject);
                                Log.e(TAG,"蓝牙权限获取结果" + mResultObject.toString());
                                mResultObject = null;
                            } else {
                                Log.e(TAG,"异常,蓝牙callback 为空");
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @JSMethod(uiThread = true)
    public void obtainAlertwindowpermission(JSCallback callback){
        Log.d(TAG,"获取悬浮窗权限");
        mAlertwindowPermissionCallback = callback;
        // SYSTEM_ALERT_WINDOW goes through the same runtime-request path as ordinary permissions.
        permissionControl.getPermission((Activity) mWXSDKInstance.getContext(),
                new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                new permissionControl.CommandCallback() {
                    @Override
                    public void onSendCommand(String permission, int code) {
                        mResultObject = new JSONObject();
                        if (mAlertwindowPermissionCallback != null) {
                            mResultObject.put("errorCode", code);
                            switch (code) {
                                case 0:
                                    mResultObject.put("errorMsg", "权限获取成功");
                                    break;
                                case 1:
                                    mResultObject.put("errorMsg", "权限获取失败");
                                    break;
                                case 2:
                                    mResultObject.put("errorMsg", "权限获取失败，并不再询问");
                                    break;
                            }
                            mAlertwindowPermissionCallback.invoke(mResultObject);
                            Log.e("悬浮窗权限获取结果", mResultObject.toString());
                            mResultObject = null;
                        } else {
                            Log.e(TAG,"异常,悬浮窗callback 为空");
                        }
                    }
                });

    }

    @JSMethod(uiThread = true)
    public void obtainStoragepermission(JSCallback callback){
        Log.d(TAG,"获取存储权限");
        mStoragePermissionCallback = callback;
        // MANAGE_EXTERNAL_STORAGE goes through the same request and reply flow as the other fixed
        // lists.
        permissionControl.getPermission((Activity) mWXSDKInstance.getContext(),
                new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                new permissionControl.CommandCallback() {
                    @Override
                    public void onSendCommand(String permission, int code) {
                        mResultObject = new JSONObject();
                        if (mStoragePermissionCallback != null) {
                            mResultObject.put("errorCode", code);
                            switch (code) {
                                case 0:
                                    mResultObject.put("errorMsg", "权限获取成功");
                                    break;
                                case 1:
                                    mResultObject.put("errorMsg", "权限获取失败");
                                    break;
                                case 2:
                                    mResultObject.put("errorMsg", "权限获取失败，并不再询问");
                                    break;
                            }
                            mStoragePermissionCallback.invoke(mResultObject);
                            Log.e("存储权限获取结果", mResultObject.toString());
                            mResultObject = null;
                        } else {
                            Log.e(TAG,"异常,存储callback 为空");
                        }
                    }
                });

    }

    @JSMethod(uiThread = true)
    public void obtainLocationpermission(JSCallback callback){
        Log.d(TAG,"获取定位权限");
        mLocationPermissionCallback = callback;
        // Fine and coarse location are requested together in one array.
        permissionControl.getPermission((Activity) mWXSDKInstance.getContext(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                new permissionControl.CommandCallback() {
                    @Override
                    public void onSendCommand(String permission, int code) {
                        mResultObject = new JSONObject();
                        if (mLocationPermissionCallback != null) {
                            mResultObject.put("errorCode", code);
                            switch (code) {
                                case 0:
                                    mResultObject.put("errorMsg", "权限获取成功");
                                    break;
                                case 1:
                                    mResultObject.put("errorMsg", "权限获取失败");
                                    break;
                                case 2:
                                    mResultObject.put("errorMsg", "权限获取失败，并不再询问");
                                    break;
                            }
                            mLocationPermissionCallback.invoke(mResultObject);
                            Log.e("定位权限获取结果", mResultObject.toString());
                            mResultObject = null;
                        } else {
                            Log.e(TAG,"异常,定位callback 为空");
                        }
                    }
                });

    }

    @JSMethod(uiThread = true)
    public void obtainAllpermission(String[] permission,JSCallback callback){
        // Arrays.toString prints "null" for a null array, so logging does not fail even when the
        // page sends no list.
        Log.d(TAG,"获取权限" +Arrays.toString(permission));
        mPermissionCallback = callback;
        // The caller's array is passed through unchanged; which permissions are asked for is
        // decided entirely by the page.
        permissionControl.getPermission((Activity) mWXSDKInstance.getContext(),
                permission,
                new permissionControl.CommandCallback() {
                    @Override
                    public void onSendCommand(String permission, int code) {
                        mResultObject = new JSONObject();
                        // Unlike the fixed-list methods, nothing is logged when the callback is
                        // null.
                        if (mPermissionCallback != null) {
                            mResultObject.put("errorCode", code);
                            switch (code) {
                                case 0:
                                    mResultObject.put("errorMsg", permission + "权限全部获取成功");
                                    break;
                                case 1:
                                    mResultObject.put("errorMsg", permission +"权限获取失败");
                                    break;
                                case 2:
                                    mResultObject.put("errorMsg", permission + "权限获取失败，并不再询问");
                                    break;
                            }
                            mPermissionCallback.invoke(mResultObject);
                            Log.e("权限获取结果", mResultObject.toString());
                            mResultObject = null;
                        }
                    }
                });

    }

    @JSMethod(uiThread = true)
    public void getPermissionstatus(String[] permission,JSCallback callback){
        Log.d(TAG,"获取权限" +Arrays.toString(permission));
        mCheckCallback = callback;
        // The check is synchronous: the page receives whatever JSONObject the library returns, in
        // the same UI-thread call.
        JSONObject object = permissionControl.getPermissionstatus((Activity) mWXSDKInstance.getContext(), permission);
        mCheckCallback.invoke(object);
        // Cleared right after use, since no later answer needs this callback.
        mCheckCallback = null;
    }

    @JSMethod(uiThread = true)
    public void startPermissionActivity (){
        permissionControl.startPermissionActivity((Activity) mWXSDKInstance.getContext());
    }

    @JSMethod(uiThread = true)
    public void openPermission(String permission){
        Intent intent = new Intent();
        // The switch compares exact, case-sensitive manufacturer strings. A value that matches
        // none of the cases reaches default and opens nothing.
        final String brand = Build.MANUFACTURER;
        try {
            switch (brand) {
                case "Xiaomi": // 小米
                    // The "auto_start" key opens a vendor activity named by an explicit
                    // ComponentName. Keys other than the ones checked do nothing for that
                    // manufacturer.
                    if ("auto_start".equals(permission)) {
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        mWXSDKInstance.getContext().startActivity(intent);
                    }else if("lock_screen_display".equals(permission)){
                        requestLockscreendisplayPermission(mWXSDKInstance.getContext());
                    }
                    break;
                case "HUAWEI": // 华为
                    if ("auto_start".equals(permission)) {
                        // unflattenFromString takes "package/.Class" and prefixes a leading-dot
                        // class name with the package, giving the full activity name.
                        intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
                        mWXSDKInstance.getContext().startActivity(intent);
                    }
                    break;
                case "vivo": // vivo
                    if ("auto_start".equals(permission)) {
                        intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
                        mWXSDKInstance.getContext().startActivity(intent);
                    }
                    break;
                case "OPPO": // OPPO
                    if ("auto_start".equals(permission)) {
                        intent.setComponent(ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity"));
                        mWXSDKInstance.getContext().startActivity(intent);
                    }
                    break;
                case "Meizu":
                    if ("auto_start".equals(permission)) {
                        intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
                        mWXSDKInstance.getContext().startActivity(intent);
                    }

                    break;
                default:
                    break;
            }
        }catch (Exception e){
            Log.e("permission error",e.getLocalizedMessage());
            mWXSDKInstance.getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * Builds a JSON map with up to three status entries keyed auto_start, background_open and
     * lock_screen_display, always followed by brand.
     */
    @JSMethod(uiThread = true)
    public void getPermissionStatus(JSCallback callback){
        jsCallback = callback;
        String brand = Build.MANUFACTURER;

        JSONObject map = new JSONObject();
        JSONObject auto_start = new JSONObject();
        JSONObject bg_start = new JSONObject();
        JSONObject lock_screen = new JSONObject();
        try {
            Log.d("brand", Build.MANUFACTURER);
            switch (brand) {
                case "vivo":
                case "OPPO":
                case "HUAWEI":
                case "Meizu":
                case "Xiaomi":
                    // The lock-screen state is actually checked for only one manufacturer. The
                    // other four listed manufacturers are reported as authorized without any
                    // check.
                    if ("Xiaomi".equals(brand)) {
                        if (XiaomicanShowLockView(mWXSDKInstance.getContext())) {
                            lock_screen.put("status", "authorized");
                        } else {
                            lock_screen.put("status", "unauthorized");
                        }
                        lock_screen.put("availble", true);
                    } else {
                        lock_screen.put("status", "authorized");
                        lock_screen.put("availble", true);
                    }
                    //不能获取状态，统一先为unknown
                    auto_start.put("status", "unknown");
                    auto_start.put("availble", true);

                    // Two manufacturers get background_open reported as authorized without a
                    // check. The other three go to canBackgroundStart, which has a branch for each
                    // of them.
                    if ("HUAWEI".equals(brand) || "Meizu".equals(brand)) {
                        bg_start.put("status", "authorized");
                    } else {
                        if (canBackgroundStart(brand, mWXSDKInstance.getContext())) {
                            bg_start.put("status", "authorized");
                        } else {
                            bg_start.put("status", "unauthorized");
                        }
                    }
                    //availble统一为false
                    bg_start.put("availble", false);

                    break;
                default:
                    break;
            }
            // An entry is added only when its object was filled. For a manufacturer outside the
            // five cases all three objects stay empty, and the page receives only {"brand":
            // <manufacturer>}.
            if (auto_start.size() != 0) {
                map.put("auto_start", auto_start);
                Log.d("auto_permission", auto_start.toString());
            }
            if (bg_start.size() != 0) {
                map.put("background_open", bg_start);
                Log.d("background", bg_start.toString());
            }
            if (lock_screen.size() != 0) {
                map.put("lock_screen_display", lock_screen);
                Log.d("Lock_screen", lock_screen.toString());
            }
            map.put("brand", brand);
            Log.d("brand", brand);
            Log.d("permissionresult", map.toString());
            // Delivery sits inside the try. If any earlier step throws, the exception is printed
            // and the page's callback is never invoked.
            jsCallback.invoke(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls Settings.canDrawOverlays by reflection on API 23 and above. Below 23, or if the
     * reflective call fails, it keeps the starting value and returns true.
     */
    private boolean FloatPermissionCheck(Context context) {
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * The "package:" URI limits the details screen to this app. The context must be able to start
     * an activity.
     */
    public void requestLockscreendisplayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Reads the auto-start mode reflectively from a platform class that exists only on some
     * builds. Mode 0 is treated as allowed, and any failure, including a missing class, returns
     * true.
     */
    public static boolean isAllowAutoStart(Context context, String pkgName) {
        try {
            Class clazz = Class.forName("android.miui.AppOpsUtils");
            Method method = clazz.getMethod("getApplicationAutoStart", Context.class, String.class);
            Integer mode = (Integer) method.invoke(null, context, pkgName);
            return mode == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Maps each supported manufacturer to its own check. For the first, a state of 0 means
     * allowed; the others return their helper's boolean. Any other manufacturer gets false.
     */
    private boolean canBackgroundStart(String brand, Context context) {
        switch (brand) {
            case "vivo":
                return getVivoBgStartPermissionStatus(context) == 0;
            case "OPPO":
                return  getOppoBgStartPermissionStatus(context);
            case "Xiaomi":
                return  getXiaomiBgStartPermissionStatus(context);
            default:
                break;
        }
        return false;
    }


    /**
     *获取 Vivo 后台弹出权限权限开启状态<br>
     *
     *0: 允许“后台弹出界面”<br>
     *1: 禁止“后台弹出界面”
     */
    private int getVivoBgStartPermissionStatus(Context context) {
        // The provider row is looked up by this app's package name. currentstate starts at 1, the
        // "forbidden" value, so a missing row or failed query reports forbidden.
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{context.getPackageName()};
        Cursor cursor = null;
        int currentstate = 1;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            // A null cursor throws here and lands in the catch with the default state kept; the
            // cursor is closed in finally.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the column is absent. getInt(-1) then throws
                    // before the assignment, so the default of 1 remains.
                    int index = cursor.getColumnIndex("currentstate");
                    currentstate = cursor.getInt(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return currentstate;
    }

    /**
     * 获取 Oppo 后台弹出权限权限开启状态<br>
     *<br>
     *true: 允许“后台弹出界面” Draw over other apps 权限<br>
     *false: 禁止“后台弹出界面”Draw over other apps 权限
     */

    private boolean getOppoBgStartPermissionStatus(Context context) {
        // Settings.canDrawOverlays exists from API 23 onward. Here overlay permission stands in
        // for background-start permission.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 获取 Xiaomi 后台弹出权限权限开启状态<br>
     *<br>
     *true: 允许“后台弹出窗口”<br>
     *false: 禁止“后台弹出窗口”
     */
    private boolean getXiaomiBgStartPermissionStatus(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOpNoThrow is called by reflection with a literal op code, this process's uid
            // and the package name. A missing method or a failed call lands in the catch and
            // yields false.
            int mode = (int) ops.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class}).invoke(ops, new Object[]{10021, android.os.Process.myUid(), context.getPackageName()});
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 小米机型锁屏显示 检测
     */
    public static boolean XiaomicanShowLockView(Context context) {
        AppOpsManager appOpsMgr = null;
        // Below API 19 appOpsMgr stays null. The getClass call below then throws
        // NullPointerException, which the catch turns into false.
        if (Build.VERSION.SDK_INT >= 19) {
            appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        }
        // -1 is only the starting value; the method returns directly from the try or the catch, so
        // this value is never returned.
        int mode = -1;
        try {

            mode = (int) appOpsMgr.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class})
                    .invoke(appOpsMgr, new Object[]{10020, android.os.Process.myUid(), context.getPackageName()});
            //判断check 过程中与AppOpsManager的MODE_ALLOWED模式一致
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
