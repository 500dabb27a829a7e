// Stand-in for the SIP/video engine (linphone, not rebuilt): the core keeps the accounts, calls, codecs and media switches, and reports
// registrations and call states on the main thread to its listeners and to the SDK's CallFacade. There is no
// network: an account with a user, a password and a host:port registers; an outgoing call rings and is answered.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import com.veltebex.vphone.inter.CallFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {
    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    public enum EcCalibratorStatus {
        InProgress, Done, Failed, DoneNoEcho
    }

    /** Media filters of the engine. */
    public class MSFactory {
        public boolean filterFromNameEnabled(String name) {
            return name.startsWith("MSOpenH264") && videoCodecs[0].enabled;
        }
    }

    /** One exchange with the SIP server or the peer. */
    static final int EXCHANGE_MS = 100;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    final List<LinphoneCall> calls = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxies = new CopyOnWriteArrayList<>();
    /** "peer text" of each message sent. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private final PayloadType[] audioCodecs = {new PayloadType("PCMU"), new PayloadType("PCMA"), new PayloadType("opus")};
    private final PayloadType[] videoCodecs = {new PayloadType("H264"), new PayloadType("VP8")};
    private boolean speaker, micMuted, keepAlive = true, echoCancellation = true;
    Object previewWindow, videoWindow;
    int videoDevice, rotation;
    float playbackGain, microphoneGain;

    public void addListener(LinphoneCoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    /** Adds an account and registers it. */
    public void addAccount(String user, String password, String domain) {
        register(new LinphoneProxyConfig(user, password, domain));
    }

    /** Registers an account: progress, then ok, or failed for bad credentials. */
    void register(final LinphoneProxyConfig config) {
        proxies.add(config);
        later(config, RegistrationState.RegistrationProgress, "Registration in progress", 0);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Registration is decided locally: it is ok only with non-empty identity and
                // password and a domain of the form host:port, while linphone waits for the SIP
                // server's reply.
                boolean ok = !config.identity.isEmpty() && !config.password.isEmpty() && config.domain.matches(".+:\\d+");
                if (!ok) config.error = Reason.BadCredentials;
                config.registered = ok;
                registration(config, ok ? RegistrationState.RegistrationOk : RegistrationState.RegistrationFailed, ok ? "Registration successful" : "Bad credentials");
            }
        }, EXCHANGE_MS);
    }

    /** Reports a registration state after delayMs. */
    private void later(final LinphoneProxyConfig config, final RegistrationState state, final String message, long delayMs) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                registration(config, state, message);
            }
        }, delayMs);
    }

    /** Sets a call state after delayMs, if the call is still there (or is released). */
    private void later(final LinphoneCall call, final LinphoneCall.State state, final String message, long delayMs) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calls.contains(call) || state == LinphoneCall.State.CallReleased) setState(call, state, message);
            }
        }, delayMs);
    }

    private void registration(LinphoneProxyConfig config, RegistrationState state, String message) {
        for (LinphoneCoreListener l : listeners) l.registrationState(this, config, state, message);
    }

    public LinphoneProxyConfig[] getProxyConfigList() {
        return proxies.toArray(new LinphoneProxyConfig[0]);
    }

    public void removeProxyConfig(LinphoneProxyConfig config) {
        if (proxies.remove(config)) later(config, RegistrationState.RegistrationCleared, "Unregistration done", 0);
    }

    public void refreshRegisters() {
        for (LinphoneProxyConfig config : proxies) {
            proxies.remove(config);
            register(config);
        }
    }

    /** Places a call; the peer rings, then answers. */
    public LinphoneCall invite(String to) {
        LinphoneCall call = new LinphoneCall(to, false);
        calls.add(call);
        setState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        later(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress", EXCHANGE_MS);
        later(call, LinphoneCall.State.OutgoingRinging, "Remote ringing", 2 * EXCHANGE_MS);
        // The peer always answers here after fixed delays, Connected at 500 ms and StreamsRunning
        // at 600 ms, while in linphone these states follow the real peer.
        later(call, LinphoneCall.State.Connected, "Connected", 5 * EXCHANGE_MS);
        later(call, LinphoneCall.State.StreamsRunning, "Streams running", 6 * EXCHANGE_MS);
        return call;
    }

    /** A call from a peer arrives. */
    public LinphoneCall incoming(String from) {
        LinphoneCall call = new LinphoneCall(from, true);
        calls.add(call);
        setState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    public void answered(LinphoneCall call) {
        if (!calls.contains(call)) return;
        setState(call, LinphoneCall.State.Connected, "Connected");
        later(call, LinphoneCall.State.StreamsRunning, "Streams running", EXCHANGE_MS);
    }

    void setState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        for (LinphoneCoreListener l : listeners) l.callState(this, call, state, message);
        CallFacade.notifyCallState(state, message);
    }

    public LinphoneCall getCurrentCall() {
        for (LinphoneCall call : calls) {
            if (call.state == LinphoneCall.State.StreamsRunning || call.state == LinphoneCall.State.Connected) return call;
        }
        return calls.isEmpty() ? null : calls.get(0);
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public void terminateCall(LinphoneCall call) {
        if (!calls.remove(call)) return;
        setState(call, LinphoneCall.State.CallEnd, "Call terminated");
        later(call, LinphoneCall.State.CallReleased, "Call released", 0);
    }

    public void terminateAllCalls() {
        for (LinphoneCall call : calls) terminateCall(call);
    }

    /**
     * Always false, and terminateConference does nothing, unlike linphone, which tracks a
     * conference.
     */
    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    public PayloadType[] getAudioCodecs() {
        return audioCodecs;
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs;
    }

    public void enablePayloadType(PayloadType type, boolean enable) throws LinphoneCoreException {
        type.enabled = enable;
    }

    public void setPlaybackGain(float gain) {
        playbackGain = gain;
    }

    public void setMicrophoneGain(float gain) {
        microphoneGain = gain;
    }

    public boolean isNetworkReachable() {
        // Always true here, unlike linphone, which reports the reachability the app last set.
        return true;
    }

    public LinphoneChatRoom getOrCreateChatRoom(String to) {
        return new LinphoneChatRoom(this, to);
    }

    public LinphoneCallParams createCallParams(LinphoneCall call) {
        return new LinphoneCallParams();
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public void enableSpeaker(boolean enable) {
        speaker = enable;
    }

    public boolean isSpeakerEnabled() {
        return speaker;
    }

    public void muteMic(boolean mute) {
        micMuted = mute;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public boolean isKeepAliveEnabled() {
        return keepAlive;
    }

    public void enableKeepAlive(boolean enable) {
        keepAlive = enable;
    }

    public void enableEchoCancellation(boolean enable) {
        echoCancellation = enable;
    }

    public boolean isEchoCancellationEnabled() {
        return echoCancellation;
    }

    public void setVideoDevice(int id) {
        videoDevice = id;
    }

    public void setDeviceRotation(int rotation) {
        this.rotation = rotation;
    }

    public MSFactory getMSFactory() {
        return new MSFactory();
    }

    public String getVersion() {
        // A fixed string, not the engine's version as in linphone.
        return "stand-in";
    }

    public void calibrate(final LinphoneCoreListener listener) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calibration always reports Done with a 60 ms delay after 100 ms, measuring
                // nothing, while linphone measures the echo delay and can report Failed or
                // DoneNoEcho.
                listener.ecCalibrationStatus(LinphoneCore.this, EcCalibratorStatus.Done, 60, null);
            }
        }, EXCHANGE_MS);
    }
}
