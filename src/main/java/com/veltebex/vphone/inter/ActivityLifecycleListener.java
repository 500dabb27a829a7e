/*
 * Tracks the app's activities through Android lifecycle callbacks and keeps two counters on the
 * shared VoipSessionManager. activityCount rises on create and falls on destroy, and
 * startedActivityCount rises on start and falls on stop. Creating the first activity, seen while
 * activityCount is still zero, triggers startAutoLogin. Resume, pause and save-state callbacks do
 * nothing.
 */
package com.veltebex.vphone.inter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltebex.vphone.api.Logger;

/**
 * 事件：当前APP生命周期事件
 */
class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    ActivityLifecycleListener(VoipSessionManager user){
        outer = user;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("DMVPhoneManager", "ApplicationLife onActivityCreated count=" + outer.activityCount);
        //第一个界面创建时自动登录
        if (outer.activityCount == 0) {
            outer.startAutoLogin();
        }
        outer.activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info("DMVPhoneManager", "ApplicationLife onActivityStarted count2=" + outer.startedActivityCount);
        outer.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("DMVPhoneManager", "ApplicationLife onActivityStopped count2=" + outer.startedActivityCount);
        outer.startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("DMVPhoneManager", "ApplicationLife onActivityDestroyed count=" + outer.activityCount);
        // Once every created activity is destroyed the count is back at 0, so the next create
        // starts auto login again.
        outer.activityCount--;
    }
    final VoipSessionManager outer;
}
