// Stand-in for the vivo push SDK (a vendor service, not rebuilt): keeps the push switch, a registration id,
// the alias and the topics on this phone, and answers each call through its listener (0 ok; 30001/20001 push
// off, 30002/20002 empty, 30003/20003 longer than 70). No server is reached.
package com.vivo.push;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private boolean on;
    private String regId;
    private String alias;
    private final Set<String> topics = new HashSet<>();

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        on = true;
        if (regId == null) regId = UUID.randomUUID().toString().replace("-", "");
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        on = false;
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        int state = check(alias, 30000);
        if (state == 0) this.alias = alias;
        listener.onStateChanged(state);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        int state = check(topic, 20000);
        if (state == 0) topics.add(topic);
        listener.onStateChanged(state);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        int state = check(topic, 20000);
        if (state == 0) topics.remove(topic);
        listener.onStateChanged(state);
    }

    private int check(String name, int base) {
        if (!on) return base + 1;
        if (name == null || name.isEmpty()) return base + 2;
        return name.length() > 70 ? base + 3 : 0;
    }
}
