/*
 * Adapts the vivo PushClient to the PushPlatform interface under the name "vivo". Each operation
 * gets the client for the given Context and passes an IPushActionListener, which turns the
 * returned state code into a status log line. The registration id reaches PushRegistry in two
 * ways: after turnOnPush reports state 0, and through the receiver's onReceiveRegId callback.
 * registerPush is the only method that calls initialize on the client. The alias and topic
 * listeners log codes 30001 and 20001 as the push switch being off.
 */
package com.ixnotia.dmpushsdk.toppushforeign.vivo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixnotia.dmpushsdk.toppushforeign.core.PushConfig;
import com.ixnotia.dmpushsdk.toppushforeign.core.PushPlatform;
import com.ixnotia.dmpushsdk.toppushforeign.core.PushRegistry;
import com.ixnotia.dmpushsdk.toppushforeign.log.PushLogger;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushPlatform implements PushPlatform {
    /**
     * Meta-data key for the app id. getMetaString removes the first "toppush" from the value it
     * reads.
     */
    private static final String VIVO_APPID = "com.ixnotia.toppush.VIVO_APP_ID";
    private static final String VIVO_APPKEY = "com.vivo.push.api_key";

    public VivoPushPlatform(Context mContext) {
        // Reads the app id and key from the manifest meta-data; the values are not kept
        String vivoAppid = this.getMetaString(VIVO_APPID, mContext);
        String vivoAppkey = this.getMetaString(VIVO_APPKEY, mContext);
    }

    /**
     * Returns the manifest meta-data string for ckey. It returns "" when the package lookup fails,
     * when there is no meta-data, or when the key is missing or not a string; getString yields
     * null in the last two cases, and that null is mapped to "". The first occurrence of "toppush"
     * is then removed, so a value "toppush12345" comes back as "12345" and "12345" comes back
     * unchanged.
     */
    private String getMetaString(String ckey, Context context) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                                             .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getString(ckey);
            }
            if (value == null || value.equals("")) {
                value = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "";
        }
        return value.replaceFirst("toppush", "");
    }

    @Override
    public String getName() {
        return "vivo";
    }

    @Override
    public void registerPush(final Context context) {
        // The client is initialized before push is turned on. Both calls go through
        // getInstance(context).
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // State 0 means success. Any other state is logged with its numeric code appended
                // to the message.
                if (state != 0) {
                    String msg = "打开推送服务失败" + state;
                    PushLogger.logStatus("VivoManager", msg);
                } else {
                    String msg = "打开推送服务成功";
                    PushLogger.logStatus("VivoManager", msg);
                    // The regId is read from the client again for the save. This is the same id
                    // that was just logged.
                    PushLogger.logStatus("VivoManager", PushClient.getInstance(context).getRegId());
                    PushRegistry.saveRegId("vivo", PushClient.getInstance(context).getRegId());
                }
            }
        });
    }

    @Override
    public void bindAlias(Context context, String alias) {
        PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onStateChanged(int state) {
                String msg = "";
                // Only these three failure codes produce a log line. Success and any other state
                // return without logging, so an unlisted error is not reported.
                if (state == 30001) {
                    msg = "设置别名失败：请打开 push 开关";
                } else if (state == 30002) {
                    msg = "设置别名失败：订阅别名为空";
                } else if (state == 30003) {
                    msg = "设置别名失败：别名设置超长，字符长度超过 70";
                } else {
                    return;
                }
                PushLogger.logStatus("VivoManager", msg);
            }
        });
    }

    @Override
    public void setTags(Context context, String... topics) {
        // Sends one setTopic request per topic, each with its own listener. An empty topics array
        // sends nothing.
        for (String topic : topics) {
            PushClient.getInstance(context).setTopic(topic, new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    String msg = "";
                    // Topic failures use the 2000x codes, unlike the 3000x alias codes. As with
                    // aliases, unlisted states are not logged.
                    if (state == 20001) {
                        msg = "设置主题失败：请打开 push 开关";
                    } else if (state == 20002) {
                        msg = "设置主题失败：订阅主题为空";
                    } else if (state == 20003) {
                        msg = "设置主题失败：别名设置超长，字符长度超过 70";
                    } else if (state == 20004) {
                        msg = "设置主题失败：订阅次数太频繁或已订阅数过多";
                    } else {
                        return;
                    }
                    PushLogger.logStatus("VivoManager", msg);
                }
            });
        }
    }

    @Override
    public void setCallback(PushConfig config) {
    }

    @Override
    public void unRegisterPush(Context context) {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Any nonzero state is logged as a plain failure without its code, unlike the
                // turn-on path in registerPush.
                String msg = state == 0 ? "关闭推送服务成功" : "关闭推送服务失败";
                PushLogger.logStatus("VivoManager", msg);
            }
        });
    }

    @Override
    public void clearTags(Context context, String... topics) {
        // Each topic is removed with its own call. The status codes are checked the same way as in
        // setTags.
        for (String topic : topics) {
            PushClient.getInstance(context).delTopic(topic, new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    String msg = "";
                    if (state == 20001) {
                        msg = "删除主题失败：请打开 push 开关";
                    } else if (state == 20002) {
                        msg = "删除主题失败：订阅主题为空";
                    } else if (state == 20003) {
                        msg = "删除主题失败：别名设置超长，字符长度超过 70";
                    } else if (state == 20004) {
                        // For removal, code 20004 is worded as removals being too frequent, not as
                        // the too-many-subscriptions text that setTags logs.
                        msg = "删除主题失败：取消主题次数太频繁";
                    } else {
                        return;
                    }
                    PushLogger.logStatus("VivoManager", msg);
                }
            });
        }
    }
}
