/*
 * Static entry points that forward DTMF actions, call info updates, call state changes and device
 * status events to the VoipSessionManager singleton. None of them adds logic, so each call's
 * behaviour and threading are decided entirely by the manager method it reaches.
 */
package com.veltebex.vphone.inter;

import android.content.Context;

import org.linphone.core.LinphoneCall;

public class CallFacade {
	public static void sendCallAction(int action) {
		VoipSessionManager.getInstance().dispatchDtmf(action);
	}

	public static void updateCallInfo(String sn, String authToken, Context context) {
		VoipSessionManager.getInstance().handleMessage(sn, authToken, context);
	}

	/**
	 * 主动调用
	 * @param state
	 * @param msg
	 */
	public static void notifyCallState(LinphoneCall.State state, String msg) {
		VoipSessionManager.getInstance().notifyCallStateAsync(state, msg);
	}

	/**
	 * 设备回调接口
	 * @param status
	 */
	public static void sendCallEvent(int status) {
		VoipSessionManager.getInstance().notifyStatus(status);
	}
}
