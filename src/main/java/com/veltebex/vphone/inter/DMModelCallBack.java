package com.veltebex.vphone.inter;

import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushListener;
import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.entity.VideoDeviceEntity;
import com.veltebex.vphone.exception.DMException;

/** The listener types of the intercom SDK. */
public interface DMModelCallBack {
    interface DMCallback {
        /** code 0 is success; e tells the failure, or is null. */
        void setResult(int code, DMException e);
    }

    /**
     * Act_Call uses this to close itself on CallEnd or CallReleased.
     */
    interface DMCallStateListener {
        void callState(DMCallState state, String tips);
    }

    interface DMEcCalibrationListener {
        void onEcCalibration(int code, int delayMs);
    }

    interface DMHandleListener {
        void onHandleStateReceived(int state);
    }

    /**
     * DMPhoneMsgListener gives empty defaults for all four methods.
     */
    interface DMMsgListener {
        void messageReceived(String msg);

        void dtmfMsgReceived(int dtmf);

        void controlMsgReceived(int type, String msg);

        void onCallPreviewMsgReceived(VideoDeviceEntity entity);
    }

    /** The push listener: the push SDK's own. */
    interface DMPushListener extends TopPushListener {
    }
}
