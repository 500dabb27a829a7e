/*
 * Shows a call. onCreate binds the two video views to the SDK, wires the hang-up and open-door
 * buttons, and registers a listener that closes the screen on CallEnd or CallReleased. Video is
 * resumed and paused with the activity, and onDestroy removes the listener and releases the video.
 */
package com.veltebex.vphone.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.veltebex.vphone.R;
import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallStateListener;
import com.veltebex.vphone.inter.DMVPhoneModel;

/** The in-call screen: the device's video and the own preview, hang up and open door; it closes when the call ends. */
public class Act_Call extends BaseActivity {
    private final DMCallStateListener callStateListener = new DMCallStateListener() {
        @Override
        public void callState(DMCallState state, String tips) {
            if (DMCallState.CallEnd == state || DMCallState.CallReleased == state) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dm_act_call);
        // The remote view in the layout must be a GLSurfaceView, or this cast throws.
        DMVPhoneModel.setSurfaceViews((GLSurfaceView) findViewById(R.id.video_surface), (SurfaceView) findViewById(R.id.video_preview));
        findViewById(R.id.hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DMVPhoneModel.refuseCall();
                finish();
            }
        });
        findViewById(R.id.open_door).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DMVPhoneModel.openDoor();
            }
        });
        DMVPhoneModel.addCallStateListener(callStateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DMVPhoneModel.resumeVideo();
    }

    @Override
    protected void onPause() {
        DMVPhoneModel.pauseVideo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; without it the listener, and this activity
        // with it, could stay registered after the screen is gone.
        DMVPhoneModel.removeCallStateListener(callStateListener);
        DMVPhoneModel.releaseVideo();
        super.onDestroy();
    }
}
