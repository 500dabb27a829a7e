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

    public AndroidVideoWindowImpl(final SurfaceView rendering, final SurfaceView preview, final VideoWindowListener listener) {
        this.rendering = rendering;
        this.preview = preview;
        this.listener = listener;
        // Both surfaces are reported ready once the view's queue runs, not when their surfaces are
        // created as in linphone.
        rendering.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, rendering);
                listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, preview);
            }
        });
    }

    public void release() {
        listener.onVideoRenderingSurfaceDestroyed(this);
        listener.onVideoPreviewSurfaceDestroyed(this);
    }
}
