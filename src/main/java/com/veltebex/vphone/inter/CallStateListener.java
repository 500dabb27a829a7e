/*
 * Reacts to each Linphone call state change by updating call fields shared on VoipSessionManager.
 * On every event it sets loginInProgress for incoming or outgoing call starts and stores the first
 * call it finds in an outgoing phase as incomingCall. When a call ends or is released, it resets
 * network mode, peer address and recording. Once media streams run and a Bluetooth headset is
 * available, it routes audio to the headset.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;

import org.linphone.BluetoothManager;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

import java.util.Collection;

/**
 * Description：LinphoneCall的监听
 */

class CallStateListener extends LinphoneCoreListenerBase {
    final VoipSessionManager manager;

    CallStateListener(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String message) {
        // An incoming or outgoing call start sets loginInProgress; the CallEnd and CallReleased
        // branches below clear it again.
        if (cstate == LinphoneCall.State.IncomingReceived || cstate == LinphoneCall.State.OutgoingInit) {
            manager.loginInProgress = true;
        }

        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            Collection<LinphoneCall> calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
            // Only the first call found in OutgoingInit, OutgoingProgress, OutgoingRinging or
            // OutgoingEarlyMedia is stored, and break ends the scan; if no call matches,
            // incomingCall keeps its previous value.
            for (LinphoneCall calTemp : calls) {
                if (LinphoneCall.State.OutgoingInit == calTemp.getState()
                        || LinphoneCall.State.OutgoingProgress == calTemp.getState()
                        || LinphoneCall.State.OutgoingRinging == calTemp.getState()
                        || LinphoneCall.State.OutgoingEarlyMedia == calTemp.getState()) {
                    manager.incomingCall = calTemp;
                    Logger.error("-----------cal=" + calTemp.toString());
                    break;
                }
            }
        }

        // Only the end of the tracked call drops incomingCall and clears CurrentCallData; when any
        // other call ends, incomingCall is left as it is.
        if (call == manager.incomingCall && cstate==LinphoneCall.State.CallEnd) {
            manager.loginInProgress = false;
            manager.incomingCall = null;
            manager.networkMode = 1;
            manager.peerIp = null;
            CurrentCallData.clearCallState();
        }

        if (LinphoneCall.State.CallEnd == cstate || LinphoneCall.State.CallReleased == cstate) {
            manager.loginInProgress = false;
            manager.networkMode = 1;
            manager.peerIp = null;
            // Recording is stopped on the ended call only when the manager's flag says it was
            // recording; the flag is reset either way.
            if (manager.recording) {
                call.stopRecording();
            }
            manager.recording=false;

            manager.clearPendingDevice();
        }

        //音频流已经建立，判定蓝牙耳机是否需要走一遍逻辑
        if (cstate == LinphoneCall.State.StreamsRunning && BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            //直接激活蓝牙音频
            BluetoothManager.getInstance().routeAudioToBluetooth();
            // Audio is routed to Bluetooth at once and again 500 ms later through
            // BluetoothRouteTask posted on the UI handler.
            manager.uiHandler.postDelayed(new BluetoothRouteTask(this),
                    500);
        }
    }
}
