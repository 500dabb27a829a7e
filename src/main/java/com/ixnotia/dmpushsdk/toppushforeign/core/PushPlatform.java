/*
 * Declares the contract each push channel implements, so a manager can start it, bind an alias and
 * manage tags without knowing the vendor.
 */
package com.ixnotia.dmpushsdk.toppushforeign.core;

import android.content.Context;

/** One push channel (a vendor's push service). */
public interface PushPlatform {
    String getName();

    void registerPush(Context context);

    void unRegisterPush(Context context);

    void bindAlias(Context context, String alias);

    void setTags(Context context, String... keys);

    void clearTags(Context context, String... keys);

    void setCallback(PushConfig config);
}
