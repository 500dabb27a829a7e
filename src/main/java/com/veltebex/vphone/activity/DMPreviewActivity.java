/*
 * Shows a remote open-door dialog for the device looked up by the "connTime" intent extra, waking
 * the display over the lock screen. Confirming sends HttpApi.openDoor with the stored access
 * token, the device serial and the session's accounts. A reply with ret 0 dismisses the dialog and
 * closes the screen with a success toast. Any other reply shows a failure toast and leaves the
 * dialog open. Cancelling, or pressing Back, stops the ringing and closes the screen. An arriving
 * incoming call also closes it, and onDestroy unregisters the listener and dismisses any shown
 * dialog.
 */
package com.veltebex.vphone.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.veltebex.vphone.R;
import com.veltebex.vphone.api.AppUtils;
import com.veltebex.vphone.api.CallDialog;
import com.veltebex.vphone.api.DialogCallback;
import com.veltebex.vphone.api.HttpApi;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.api.Toaster;
import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.entity.VideoDeviceEntity;
import com.veltebex.vphone.entity.network.ApiCallback;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallStateListener;
import com.veltebex.vphone.inter.DMVPhoneModel;
import com.veltebex.vphone.inter.VoipSessionManager;

import org.json.JSONObject;
import org.linphone.LinphoneManager;

import java.util.ArrayList;
import java.util.List;

public class DMPreviewActivity extends BaseActivity {
    Context activityContext;
    /**
     * Tracks shown dialogs so onDestroy can dismiss any still on screen before the activity goes
     * away.
     */
    private List<CallDialog> dialogs = new ArrayList<>();
    /**
     * Closes this preview as soon as an incoming call is received.
     */
    private DMCallStateListener callStateListener = new DMCallStateListener() {
        @Override
        public void callState(DMCallState callState, String tips) {
            if(callState == DMCallState.IncomingReceived) {
                finish();
            }
        }
    };

    /**
     * Dismisses each tracked dialog that is still showing, then empties the list. An empty list
     * does nothing.
     */
    private void dismissDialogs() {
        if(dialogs.size() > 0) {
            for(CallDialog dialog : dialogs) {
                if(dialog.isShowing()) dialog.dismiss();
            }
            dialogs.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Ringing is stopped before closing, because leaving the preview does not stop it on its
        // own.
        LinphoneManager.getInstance().stopRinging();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dmpreview);
        activityContext = this;
        // A missing extra reads as 0. The screen then keeps only the plain layout, with no dialog,
        // no listener and no lock-screen flags.
        long connTime = getIntent().getLongExtra("connTime",0);
        if(connTime == 0) return;

        // The connTime value serves as the lookup key for the device. An unknown key also returns
        // early, with the same bare layout.
        VideoDeviceEntity entity = VoipSessionManager.getInstance().getDeviceById(connTime);

        if(entity == null) return;

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        DMVPhoneModel.addCallStateListener(callStateListener);

        CallDialog dialog = new CallDialog(this, R.style.dialog, entity.dev_name,entity.bitmap, new DialogCallback() {
            @Override
            public void onButtonClick(Dialog dialog, boolean confirm) {
                // Cancel: stop ringing and close without contacting the door.
                if(!confirm) {
                    LinphoneManager.getInstance().stopRinging();
                    finish();
                    return;
                }
                Logger.error(className,"Remote open door sn:" + entity.dev_sn + "  app:"+VoipSessionManager.getInstance().getLoginAccount() +
                        "   voip:" + VoipSessionManager.getInstance().getVoipAccount());
                // The access token is read from preferences under "dm_access_token". The device
                // serial, the value 5, the login account and the VoIP account are passed as they
                // stand.
                HttpApi.openDoor(PrefUtils.getDefaultString("dm_access_token", AppUtils.getApplication()), entity.dev_sn, 5,VoipSessionManager.getInstance().getLoginAccount(),VoipSessionManager.getInstance().getVoipAccount(), new ApiCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        // Ringing stops on any reply, whether the door opened or not.
                        LinphoneManager.getInstance().stopRinging();
                        // A reply without "ret" defaults to -1 and counts as failure. For example,
                        // {"ret":0} takes the success branch, while {"msg":"x"} alone shows the
                        // failure toast.
                        if(result.optInt("ret",-1) == 0) {
                            dialog.dismiss();
                            finish();
                            Toaster.show(activityContext ,getResources().getString(R.string.dm_open_succeed));
                            Logger.error(className,getResources().getString(R.string.dm_open_succeed) + ":" + result.optString("msg"));
                        } else {
                            Toaster.show(activityContext , getResources().getString(R.string.dm_open_fail));
                            Logger.error(className,getResources().getString(R.string.dm_open_fail) + ":" + result.optString("msg"));
                        }
                    }
                });
            }
        }).withTitle(getResources().getString(R.string.dm_open_request));
        dialog.show();
        // Registered so that dismissDialogs in onDestroy can close it if the activity ends while
        // it is showing.
        dialogs.add(dialog);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener and closes dialogs before the base teardown.
        DMVPhoneModel.removeCallStateListener(callStateListener);
        dismissDialogs();
        super.onDestroy();
    }
}
