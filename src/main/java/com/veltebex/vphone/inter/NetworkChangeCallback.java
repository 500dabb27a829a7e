/*
 * Reacts to connectivity changes on the session manager. Loss-related callbacks set networkLost.
 * When a network becomes available while logged in, auto login restarts if the network had been
 * lost or the last login is more than five minutes old.
 */
package com.veltebex.vphone.inter;

import android.net.ConnectivityManager;
import android.net.Network;

import com.veltebex.vphone.api.Logger;

/**
 * 事件：网络状态变化
 */
class NetworkChangeCallback extends ConnectivityManager.NetworkCallback{
    NetworkChangeCallback(VoipSessionManager user){
        outer = user;
    }
    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Logger.error("NetworkCallback", "NetworkCallback startService...");
        if(GlobalValue.isLoggedIn(outer.getContext())){
            long diff = System.currentTimeMillis() - outer.lastLoginTime;
            // Example: a last login 2 minutes ago with no recorded loss skips re-login, while 6
            // minutes ago, or any time after onLost, triggers it. A lastLoginTime in the future
            // fails the time test. networkLost is cleared only once a re-login has started.
            if ((System.currentTimeMillis() > outer.lastLoginTime && diff > 5*60*1000) || outer.networkLost) {
                outer.startAutoLogin();
                outer.networkLost = false;
            } else {
                Logger.error("NetworkCallback", "NetworkCallback do not startService...");
            }
        }
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        Logger.error("NetworkCallback", "NetworkCallback onLosing");
        outer.networkLost = true;
        super.onLosing(network, maxMsToLive);
    }

    @Override
    public void onLost(Network network) {
        Logger.error("NetworkCallback", "NetworkCallback onLost");
        outer.networkLost = true;
        super.onLost(network);

    }

    @Override
    public void onUnavailable() {
        Logger.error("NetworkCallback", "NetworkCallback onUnavailable");
        outer.networkLost = true;
        super.onUnavailable();
    }
    final VoipSessionManager outer;
}
