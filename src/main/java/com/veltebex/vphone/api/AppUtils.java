/*
 * Static helpers for app-wide Android lookups. getApplication reaches the running Application
 * through reflection on the hidden ActivityThread class. When that route yields null, it falls
 * back to getInitialApplication, which reads the mInitialApplication field instead. Both routes
 * log only the name of a caught reflection exception via Logger. The remaining helpers read this
 * app's label and package name from the PackageManager and scan the running processes for a given
 * name.
 */
package com.veltebex.vphone.api;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {

    /**
     * Needs no Context, so it works in code that has none. The result is still null when both
     * reflective routes fail.
     */
    public static Application getApplication() {
        Application application = null;
        final String CLASS_NAME = "android.app.ActivityThread";
        String source = null;
        try {
            Class activityThread = Class.forName(CLASS_NAME);
            Method currentActivityThread = activityThread
                    .getMethod("currentActivityThread");
            // currentActivityThread is a static method, hence the null receiver. It yields the
            // thread object that the instance method getApplication is then invoked on.
            Object object = currentActivityThread.invoke(null);
            Method getApplication = activityThread
                    .getMethod("getApplication");
            application = (Application) getApplication.invoke(object);
        } catch (ClassNotFoundException e) {
            source = "ClassNotFoundException";
        } catch (NoSuchMethodException e) {
            source = "NoSuchMethodException";
        } catch (IllegalAccessException e) {
            source = "IllegalAccessException";
        } catch (IllegalArgumentException e) {
            source = "IllegalArgumentException";
        } catch (InvocationTargetException e) {
            source = "InvocationTargetException";
        }

        if (source != null) {
            Logger.error("AppUtils", source);
        }

        // A null here covers both a caught exception and a call that succeeded but returned null;
        // either way the field-based route is tried.
        if (application == null) {
            return getInitialApplication();
        }
        return application;
    }

    /**
     * Looks up the label resource id of this app's own package and resolves it to a string. Any
     * failure, including a label id with no matching resource, is printed and yields null.
     */
    public synchronized static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断APP进程是否存在
     *
     * @param processName 进程名
     */
    public static boolean isAppAlive(Context context, String processName) {
        // Uses an exact, case-sensitive match on the process name and logs the outcome under the
        // same tag whether or not it is found.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processList.size(); i++) {
            if (processList.get(i).processName.equals(processName)) {
                Log.i("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true", processName));
                return true;
            }
        }
        Log.i("NotificationLaunch",
                String.format("the %s is not running, isAppAlive return false", processName));
        return false;
    }

    /**
     * Fallback route that reads the current ActivityThread's mInitialApplication field. The field
     * is resolved before the thread object is fetched, so a missing field fails before any
     * invocation.
     */
    private static Application getInitialApplication() {
        Application application = null;
        String source = null;
        try {
            final String CLASS_NAME = "android.app.ActivityThread";
            final String FIELD_NAME = "mInitialApplication";
            Class<?> clazz = Class.forName(CLASS_NAME);
            Field field = clazz.getDeclaredField(FIELD_NAME);

            Method currentActivityThread = clazz.getMethod("currentActivityThread");
            Object object = currentActivityThread.invoke(null);
            // setAccessible lifts the Java access check on this non-public field; without it,
            // field.get throws IllegalAccessException.
            field.setAccessible(true);
            application = (Application) field.get(object);

        } catch (ClassNotFoundException e) {
            source = "ClassNotFoundException";
        } catch (NoSuchFieldException e) {
            source = "NoSuchFieldException";
        } catch (IllegalAccessException e) {
            source = "IllegalAccessException";
        } catch (IllegalArgumentException e) {
            source = "IllegalArgumentException";
        } catch (NoSuchMethodException e) {
            source = "NoSuchMethodException";
        } catch (InvocationTargetException e) {
            source = "InvocationTargetException";
        }

        if (source != null) {
            Logger.error("AppUtils", source);
        }

        return application;
    }

    /**
     * Returns the package name reported by PackageInfo for the name used to look it up. On failure
     * it returns the empty string rather than null, unlike getAppName.
     */
    public synchronized static String getAppPackageName(Context context) {
        String pkgName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            pkgName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }
}
