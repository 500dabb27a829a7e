// Stand-in for the Getui push SDK (a vendor service, not rebuilt): it takes the calls and reports them to the
// debug logger it was given; no server is reached, so no client id or message ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return instance;
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public void initialize(Context context) {
        log("initialize " + context.getPackageName());
    }

    public boolean bindAlias(Context context, String alias) {
        log("bindAlias " + alias);
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) names.append(' ').append(tag.getName());
        log("setTag" + names);
        return 0;
    }

    private void log(String msg) {
        if (logger != null) logger.log(msg);
    }
}
