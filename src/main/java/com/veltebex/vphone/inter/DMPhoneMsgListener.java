package com.veltebex.vphone.inter;

import com.veltebex.vphone.entity.VideoDeviceEntity;

/** A message listener that ignores every message; users override what they need. */
public class DMPhoneMsgListener implements DMModelCallBack.DMMsgListener {
    /**
     * An instance added with no overrides receives every message and does nothing with it.
     */
    @Override
    public void messageReceived(String msg) {
    }

    @Override
    public void dtmfMsgReceived(int dtmf) {
    }

    @Override
    public void controlMsgReceived(int type, String msg) {
    }

    @Override
    public void onCallPreviewMsgReceived(VideoDeviceEntity entity) {
    }
}
