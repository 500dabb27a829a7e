/*
 * Background thread that polls every 300 ms until LinphoneService is ready, then prepares the
 * session. In reconnect mode it only clears accounts. Otherwise it re-registers the manager's core
 * and media listeners on the core, clears accounts, and starts a login against the configured
 * video server when both account and password are non-empty.
 */
package com.veltebex.vphone.inter;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.core.LinphoneCore;

/***
 * 等待service准备好后，进行登录
 **/
class ServiceReadyThread extends Thread {
    private boolean reconnect = false;//重连时，不进行自动登录

    final VoipSessionManager manager;

    public ServiceReadyThread(VoipSessionManager voipSessionManager, boolean reconnect) {
        super();
        this.manager = voipSessionManager;
        this.reconnect = reconnect;
    }

    @Override
    public void run() {
        while (!LinphoneService.isReady()) {
            try {
                sleep(300);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the thread with a RuntimeException, so no
                // login is started.
                throw new RuntimeException("waiting thread sleep() has been interrupted");
            }
        }
        if (reconnect) {
            manager.clearAccounts();
            return;
        }
        manager. applyIncomingActivity();
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // Each listener is removed before it is added, so running this thread again leaves
            // each one registered only once.
            lc.removeListener(manager.coreListener);
            lc.addListener(manager.coreListener);

            lc.removeListener(manager.mediaListener);
            lc.addListener(manager.mediaListener);
        }
        //service已打开
        manager.clearAccounts();

        //判断是否允许登录
        if (!"".equals(manager.getVoipAccount()) && !"".equals(manager.getVoipPassword())) {
            // The server is passed as ip:port, built by joining the configured video server IP and
            // port with a colon.
            manager.startVoipLogin(
                    manager.getVoipAccount(), manager.getVoipPassword(),
                    ConfigManager.getInstance().getVideoServerIp()+":"+ConfigManager.getInstance().getVideoServerPort());
            manager.workerThread = null;
        }

    }
}
