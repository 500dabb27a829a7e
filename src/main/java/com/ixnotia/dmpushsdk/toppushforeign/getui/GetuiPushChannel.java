/*
 * Adapts the Getui push SDK to the PushPlatform interface: registerPush routes SDK debug logs to
 * the Android log and then initializes the SDK, alias and tag calls forward to the PushManager
 * singleton, and setCallback stores its config in a static field.
 */
package com.ixnotia.dmpushsdk.toppushforeign.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.ixnotia.dmpushsdk.toppushforeign.core.PushConfig;
import com.ixnotia.dmpushsdk.toppushforeign.core.PushPlatform;
import com.ixnotia.dmpushsdk.toppushforeign.log.PushLogger;

public class GetuiPushChannel implements PushPlatform {

    /**
     * Static, so the config set last through any instance is the one every instance shares.
     */
    public static PushConfig callback;

    @Override
    public String getName(){
        return "getui";
    }

    @Override
    public void registerPush(Context context) {
        // Set before initialize, so log messages the SDK emits while initializing also go to the
        // Android log under the PUSH_LOG tag.
        PushManager.getInstance().setDebugLogger(context, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                Log.i("PUSH_LOG", s);
            }
        });

        PushLogger.log("getui", "getui registerPush");
        PushManager.getInstance().initialize(context);
    }

    @Override
    public void bindAlias(Context context, String alias){
        // Null or empty aliases are skipped instead of being passed to the SDK.
        if(alias != null && alias.length() > 0) {
            PushManager.getInstance().bindAlias(context, alias);
        }
    }

    @Override
    public void setTags(Context context, String... keys){
        // Wraps each key in a Tag, keeping key order.
        Tag tags[] = new Tag[keys.length];
        for(int i=0; i<keys.length; i++){
            Tag tag = new Tag();
            tag.setName(keys[i]);
            tags[i] = tag;
        }

        PushManager.getInstance().setTag(context, tags, null);
    }

    @Override
    public void setCallback(PushConfig config) {
        GetuiPushChannel.callback = config;
    }

    @Override
    public void unRegisterPush(Context context) {
        PushLogger.log("getui", "getui unRegisterPush");
    }

    @Override
    public void clearTags(Context context, String... keys) {
        // 空，代表清除
        PushManager.getInstance().setTag(context, new Tag[0], null);
    }
}
