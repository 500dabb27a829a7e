// Stand-in for the SIP/video engine (linphone, not rebuilt): the manager of the one core, made when the service starts.
package org.linphone;

import com.veltebex.vphone.inter.CallFacade;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListener;

public class LinphoneManager implements LinphoneChatMessage.LinphoneChatMessageListener {
    private static LinphoneManager instance;
    final LinphoneService service;
    final LinphoneCore core = new LinphoneCore();
    boolean ringing;

    private LinphoneManager(LinphoneService service) {
        this.service = service;
    }

    static synchronized void create(LinphoneService service) {
        instance = new LinphoneManager(service);
    }

    static synchronized void destroy() {
        if (instance != null) instance.core.terminateAllCalls();
        instance = null;
    }

    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized LinphoneCore getLc() {
        return instance == null ? null : instance.core;
    }

    public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return getLc();
    }

    /**
     * Only a flag is set in this stub, while linphone's manager plays the ringtone and vibrates.
     */
    public void startRinging() {
        ringing = true;
    }

    public void stopRinging() {
        ringing = false;
    }

    public void startEcCalibration(LinphoneCoreListener listener) throws LinphoneCoreException {
        core.calibrate(listener);
    }

    /**
     * The display name is ignored here and the call goes by URI alone, unlike linphone, which sets
     * it on the called address.
     */
    public void newOutgoingCall(String to, String displayName) {
        core.invite(to);
    }

    public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
        stopRinging();
        core.answered(call);
        return true;
    }

    public void routeAudioToReceiver() {
        core.enableSpeaker(false);
    }

    /** A SIP MESSAGE from a peer reaches the SDK. */
    public void receiveMessage(String fromUser, String text) {
        CallFacade.updateCallInfo(text, fromUser, service);
    }

    @Override
    public void onLinphoneChatMessageStateChanged(LinphoneChatMessage message, int state) {
    }
}
