// Stand-in for the uni-app/Weex host (not rebuilt): the host hands in its Application at start.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
