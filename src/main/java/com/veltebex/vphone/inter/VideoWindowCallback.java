/*
 * Forwards video surface lifecycle events to VoipSessionManager. A ready preview surface is stored
 * and set as the preview, and a ready rendering surface hands its video window to the manager.
 * Each destroyed surface clears the matching setting with null.
 */
package com.veltebex.vphone.inter;

import android.util.Log;
import android.view.SurfaceView;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;

class VideoWindowCallback implements AndroidVideoWindowImpl.VideoWindowListener {
    final VoipSessionManager manager;

    VideoWindowCallback(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    @Override
    public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl androidVideoWindow) {
        Log.d("DMVPhoneManager", "PreviewSurfaceDestroyed");
        // Destroying the preview clears only the preview setting; remoteSurfaceView still holds
        // the old surface.
        manager.setPreviewSurface(null);
    }

    @Override
    public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl androidVideoWindow, final SurfaceView surface) {
        Log.d("DMVPhoneManager", "PreviewSurfaceReady");
        // The ready surface is kept in the manager's remoteSurfaceView field, and that field is
        // what gets passed to setPreviewSurface.
        manager.remoteSurfaceView = surface;

        manager.setPreviewSurface(manager.remoteSurfaceView);
    }

    @Override
    public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl androidVideoWindow) {
        manager.setVideoWindow(null);
        Log.d("DMVPhoneManager", "RenderingSurfaceDestroyed");
    }

    @Override
    public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl androidVideoWindow, SurfaceView surfaceView) {
        manager.setVideoWindow(androidVideoWindow);
        Log.d("DMVPhoneManager", "RenderingSurfaceReady");
    }
}
