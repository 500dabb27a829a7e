// Stand-in for the SIP/video engine (linphone, not rebuilt): the pair of video surfaces (rendering and preview); it reports them ready.
package org.linphone.mediastream.video;

import android.view.SurfaceView;

public class AndroidVideoWindowImpl {
    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl window, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl window);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl window, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl window);
    }

    private final SurfaceView rendering;
    private final SurfaceView preview;
    private final VideoWindowListener listener;

    public AndroidVideoWindowImpl(SurfaceView rendering, SurfaceView preview, VideoWindowListener listener) {
        this.rendering = rendering;
        this.preview = preview;
        this.listener = listener;
        rendering.post(() -> {
            listener.onVideoRenderingSurfaceReady(this, rendering);
            listener.onVideoPreviewSurfaceReady(this, preview);
        });
    }

    public void release() {
        listener.onVideoRenderingSurfaceDestroyed(this);
        listener.onVideoPreviewSurfaceDestroyed(this);
    }
}
