/*
 * Tracks one incoming call at a time in static fields, runs its timeouts through a main-looper
 * Handler, and reports call progress to the server. startCall refuses when a call is already
 * flagged or the SIP core has a current call. Otherwise it stores the device fields and schedules
 * both 15-second timers, can start local ringing with a delayed incoming-call callback, and asks
 * the server to drop the pending call notification. The report methods send numbered action codes
 * through uploadCallAction, which falls back to the cached serial and the remote SIP user name.
 * extendCallTimeout, cancelEndTimer and clearCallState reschedule or drop pending timers.
 */
package com.veltebex.vphone.inter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltebex.vphone.api.AppUtils;
import com.veltebex.vphone.api.HttpApi;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.entity.VideoDeviceEntity;
import com.veltebex.vphone.entity.network.ApiCallback;
import com.veltebex.vphone.entity.network.Response;
import com.synotor.sdk.Network.httplib.IHttpListener;

import org.json.JSONObject;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class CurrentCallData {
	static String tag = "DMCurCallData";

	private static String devSn;
	private static String roomId;
	private static String devName;
	private static String voipAccount;
	private static String captureImage;
	static boolean callInProgress = false;
	private static boolean callExtended = false;

	/**
	 * 响铃通话 15秒超时无人接听取消通话；响铃15s超时后通话15秒无接听取消通话；
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case 1: //通话超时
					callInProgress = false;
					clearCallState();
					break;
				// Ends the call but leaves the stored fields in place; resetting them is left to
				// message 1 or an explicit clearCallState.
				case 2: //计时器
					LinphoneManager.getInstance().stopRinging();
					CallFacade.notifyCallState(LinphoneCall.State.CallEnd, "Call End!");
					break;
				case 3: //本地停止铃声操作完后在来电回调
					LinphoneService service = LinphoneService.getInstance();
					if (service != null) {
						service.onIncomingReceived();
					}
					break;
			}
		}
	};

	private static String placeholder = "";

	private static Long timestamp = 0L;

	public static boolean isCallInProgress() {
		return callInProgress;
	}

	public static boolean startCall(VideoDeviceEntity device) {
		return startCall(device, true);
	}

	/**
	 * 开始一次来电
	 */
	public static boolean startCall(VideoDeviceEntity device, boolean useRinging) {
		if (isCallInProgress()) {
			Logger.error(tag, "Last call is keeping connected");
			return false;
		}

		LinphoneCore lc = LinphoneManager.getLc();

		if (lc != null && lc.getCurrentCall() != null) {
			Logger.error(tag, "Current has call");
			return false;
		}

		// The flag is set before any network work; until clearCallState runs or message 1 fires,
		// every later startCall returns false.
		callInProgress = true;
		devSn = device.dev_sn;
		roomId = device.room_id;

		devName = device.dev_name;
		voipAccount = device.voip_account;
		captureImage = device.capture_image;

		//发送计时器，15秒无响应时自动挂断
		//发送计时器，15秒无接听自动挂断
		handler.sendEmptyMessageDelayed(1, 15000);
		// Both timers fall due at the same 15 s mark: one clears state and the other ends the
		// call.
		handler.sendEmptyMessageDelayed(2, 15000);

		if (useRinging) {
			// Sent right after the device fields are stored, so the upload can use this call's
			// serial and room.
			reportRinging();
			if ((LinphoneService.getInstance() != null)) {
				//先本地响铃，稍后再触发来电回调
				LinphoneManager.getInstance().startRinging();
				// Ringing starts first and the incoming-call callback follows 400 ms later through
				// message 3.
				handler.sendEmptyMessageDelayed(3,200 * 2);

				fetchDeviceInfo();
			}
		}

		// Runs whether or not ringing was used; the method returns true without waiting for the
		// reply.
		HttpApi.removeCallNotification(VoipSessionManager.getInstance().getLoginAccount(), new IHttpListener() {
			@Override
			public void onSuccess(Object callbackResult) {
				handleResponse((Response) callbackResult);
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				Logger.error(tag, "removeRecentCallNotification fail " + errorCode +
						"  " + errorMessage);
			}

			public void handleResponse(Response response) {
				Logger.error(tag, "removeRecentCallNotification success " + (response != null ? response.toString() : "null"));
			}
		});

		return true;
	}

	public static String getVoipAccount() {
		return voipAccount;
	}

	/**
	 * Serial falls back from this call's serial to the manager's cached one, and nothing is sent
	 * if both are empty. The room falls back to the remote SIP user name, which may itself be
	 * voipAccount. Example: roomId null with a current call from user 1001 sends room "1001".
	 */
	static void uploadCallAction(final int action) {

		String resultDevSn = devSn;
		String resultRoomId = roomId;

		if (resultDevSn == null || resultDevSn.length() == 0)
			resultDevSn = VoipSessionManager.getInstance().getCachedSn();

		if (resultDevSn == null || resultDevSn.length() == 0)
			return;

		if (resultRoomId == null || resultRoomId.length() == 0)
			resultRoomId = getRemoteUserName();

		HttpApi.sendRoomEvent(
				PrefUtils.getDefaultString("dm_access_token", AppUtils.getApplication()),
				VoipSessionManager.getInstance().getLoginAccount(),
				resultDevSn,
				resultRoomId,
				action,
				new ApiCallback() {
					@Override
					public void onResult(JSONObject jData) {
						// A reply without "ret" reads as -1, so only an explicit 0 logs success.
						int code = jData.optInt("ret", -1);
						if (code == 0 ) {
							Logger.error(tag, "upload call action success");
						} else {
							Logger.error(tag, "upload call action fail :" + jData.optString("msg"));
						}
					}
				}
		);
	}

	/**
	 * Uploads action code 203.
	 */
	public static void reportRinging() {
		uploadCallAction(203);
	}

	/**
	 * Uploads action code 207.
	 */
	public static void reportCallEnd() {
		uploadCallAction(207);
	}

	/**
	 * With a token present and no saved serial for the remote user, the device info is fetched
	 * first, the serial and name are saved, and code 204 is sent only if a serial came back. In
	 * every other case 204 is sent at once. The upload reads the static devSn, not the serial
	 * saved here.
	 */
	public static void fetchDeviceInfo() {
		String accessToken = PrefUtils.getDefaultString("dm_access_token", AppUtils.getApplication());
		String devSn = PrefUtils.getDevSn(getRemoteUserName(), AppUtils.getApplication());

		// 已有设备信息或没有token时直接上报，否则先获取设备信息
		if (accessToken != null && !"".equals(accessToken) &&
				(devSn == null || "".equals(devSn))) {
			final String remoteUser = getRemoteUserName();
			if (remoteUser == null || "".equals(remoteUser)) {
				return;
			}

			HttpApi.fetchDeviceInfo(accessToken, remoteUser, new ApiCallback() {
				@Override
				public void onResult(JSONObject jdata) {
					if (jdata == null){
						return;
					}

					String devName = null;
					// optString returns "" for a missing field, so the empty check is what
					// decides.
					String devSn = jdata.optString("dev_sn");
					if (devSn != null && !"".equals(devSn)) {
						PrefUtils.saveDevSn(remoteUser, devSn, AppUtils.getApplication());
						uploadCallAction(204);
					}

					devName = jdata.optString("dev_name");
					if (devName != null && !"".equals(devName)) {
						PrefUtils.saveDisplayName(remoteUser, devName, AppUtils.getApplication());
					}

				}
			});
		} else {
			uploadCallAction(204);
		}
	}

	/**
	 * Uploads action code 206.
	 */
	public static void reportAnswer() {
		uploadCallAction(206);
	}

	/**
	 * 接通后缩短仍在等待的计时器
	 */
	public static void extendCallTimeout() {
		if (handler.hasMessages(2)) {
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 1000);
		}
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
			callExtended = true;
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	public static boolean isCallExtended() {
		return callExtended;
	}

	/**
	 * 取消响铃结束计时，只保留通话计时
	 */
	public static void cancelEndTimer() {
		if (handler.hasMessages(2)) {
			handler.removeMessages(2);
		}
	}

	/**
	 * Only message 1 is removed; a queued message 2 or 3 still runs after the fields are reset.
	 */
	public static void clearCallState() {
		if (handler.hasMessages(1))
			handler.removeMessages(1);

		callInProgress = false;
		devSn = null;
		roomId = null;
		devName = null;
		captureImage = null;
		callExtended = false;
		voipAccount = null;
	}


	/**
	 * Prefers the SIP user name of the core's current call and otherwise returns voipAccount,
	 * which is null once clearCallState has run.
	 */
	private static String getRemoteUserName() {
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null && lc.getCurrentCall() != null) {
			LinphoneAddress address = lc.getCurrentCall().getRemoteAddress();
			String contact = lc.getCurrentCall().getRemoteContact();
			String fullUsername = address.getUserName();

			if (fullUsername != null && fullUsername.length() != 0) {
				return fullUsername;
			} else {
				return voipAccount;
			}
		} else {
			return voipAccount;
		}
	}
}
