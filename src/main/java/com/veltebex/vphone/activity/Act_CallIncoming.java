/*
 * Shows the incoming-call screen, waking the display and appearing over the lock screen, with the
 * current device's name and, when it has one, its preview picture. Accept answers the call through
 * DMVPhoneModel and hands over to Act_Call. Decline, Back or Home refuses the call. Both paths
 * close this screen. A call-state listener is registered in onResume and removed in onPause, so
 * the screen closes itself when the call ends while it is in front. onResume also closes it at
 * once if no incoming call is pending.
 */
package com.veltebex.vphone.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltebex.vphone.R;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.config.DMConstants;
import com.veltebex.vphone.entity.VideoDeviceEntity;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallStateListener;
import com.veltebex.vphone.inter.DMVPhoneModel;

import org.linphone.LinphoneManager;

/**
 * 来电显示信息界面
 */
public class Act_CallIncoming extends BaseActivity implements View.OnClickListener {
    private final int flags = 0;

    /**
     * Set in onCreate and again in each onResume, and cleared in onDestroy, so it holds the most
     * recently created or resumed screen, or null once that screen is destroyed.
     */
    private static Act_CallIncoming instance = null;

    private LinearLayout acceptUnlockLayout, declineUnlockLayout;
    private ImageView acceptButton, declineButton;

    private static final String[] requiredPermissions = new String[] { android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA };

    private ImageView previewImage;
    private RelativeLayout avatarLayout;
    private TextView titleView;
    private ImageView contactPicture;
    private boolean isScreenOn;
    int ringMode = 1;
    /**
     * Active only between onResume and onPause. It closes the screen on CallEnd or CallReleased,
     * so the screen does not stay up after the caller hangs up.
     */
    private DMCallStateListener callStateListener = new DMCallStateListener() {
        @Override
        public void callState(DMCallState callState, String tips) {
            if (DMCallState.CallEnd == callState || DMCallState.CallReleased == callState) {
                finish();
            }
            if (DMCallState.StreamsRunning == callState) {

            }
        }
    };

    /**
     * Refuses the call through the model, then closes. The decline buttons and the Back and Home
     * keys all reach this.
     */
    private void rejectCall() {
        DMVPhoneModel.refuseCall();
        finish();
    }

    /**
     * Answers first, then opens the in-call screen, then finishes, so this screen is not left
     * behind Act_Call in the back stack.
     */
    private void acceptCall() {
        DMVPhoneModel.answerCall();
        Logger.error(className, "startActivity Act_Call");
        startActivity(new Intent(this, Act_Call.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // The ll_* buttons are wired only for the YOHO layout. accept and decline share the
        // answer and ignore paths.
        int id = view.getId();
        if (id == R.id.ll_logs) {
            Logger.debug(className, "Couldn't view logs now!");
        } else if (id == R.id.ll_answer || id == R.id.accept) {
            acceptCall();
        } else if (id == R.id.ll_opendoor) {
            // A return of 0 is read as the request having been sent.
            int ret = DMVPhoneModel.openDoor();
            Logger.debug(className, "Open door operation!");
            // The toast appears straight after the request is sent: success when it went out, else
            // failure, without waiting for the door's answer.
            Toast.makeText(getApplicationContext(),getResources().getString(ret == 0 ? R.string.dm_open_succeed : R.string.dm_open_fail),Toast.LENGTH_LONG).show();
        } else if (id == R.id.ll_ignore || id == R.id.decline) {
            rejectCall();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display lit while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // DMConstants.logo picks the layout. Only YOHO gets the layout whose ll_* views are
        // given click listeners below.
        if(DMConstants.logo == DMConstants.YOHO)setContentView(R.layout.yoho_act_call_incoming);
        else setContentView(R.layout.yj_act_call_incoming);
        previewImage = findViewById(R.id.iv_preview);
        avatarLayout = findViewById(R.id.avatar_layout);
        titleView = findViewById(R.id.tv_title);
        contactPicture = findViewById(R.id.contact_picture);
        // Lets the screen show over the lock screen, dismiss the keyguard and turn the display on
        // for the ringing call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager localPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // isInteractive is used from API 20, and the older isScreenOn below that.
        isScreenOn = Build.VERSION.SDK_INT >= 20 ? localPowerManager.isInteractive() : localPowerManager.isScreenOn();
        acceptUnlockLayout = findViewById(R.id.acceptUnlock);
        declineUnlockLayout = findViewById(R.id.declineUnlock);

        // These two are looked up and wired in either layout, so both layouts must contain the
        // accept and decline ids.
        acceptButton = findViewById(R.id.accept);
        declineButton = findViewById(R.id.decline);

        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        if(DMConstants.logo == DMConstants.YOHO) {
            findViewById(R.id.ll_logs).setOnClickListener(this);
            findViewById(R.id.ll_opendoor).setOnClickListener(this);
            findViewById(R.id.ll_answer).setOnClickListener(this);
            findViewById(R.id.ll_ignore).setOnClickListener(this);
        }

        instance = this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home refuses the call only once LinphoneManager exists. super is still called,
        // so the default key handling runs as well.
        if (LinphoneManager.isInstanciated()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME:
                    rejectCall();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The listener is removed before the pause completes, so no call-state callback reaches a
        // screen that is not in front.
        DMVPhoneModel.removeCallStateListener(callStateListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The call may have ended while the screen was in the background. In that case the screen
        // closes without registering the listener or filling views.
        if(!DMVPhoneModel.hasIncomingCall()) {
            finish();
            return;
        }

        instance = this;
        DMVPhoneModel.addCallStateListener(callStateListener);

        DMVPhoneModel.getDisplayName(Act_CallIncoming.this);
        // The current device is assumed non-null here. When it has a bitmap, the preview replaces
        // the avatar. Otherwise the avatar from the layout stays visible.
        VideoDeviceEntity entity = DMVPhoneModel.getCurConnDevice();
        titleView.setText(entity.dev_name);
        if(entity.bitmap != null) {
            previewImage.setImageBitmap(entity.bitmap);
            previewImage.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
        }
    }
}
