// Stand-in for the SIP/video engine (linphone, not rebuilt): one call and its state.
package org.linphone.core;

public class LinphoneCall {
    public enum State {
        IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected, StreamsRunning,
        Pausing, Paused, Resuming, Refered, Error, CallEnd, CallReleased
    }

    State state;
    final LinphoneAddress remote;
    final boolean incoming;
    boolean recording;
    float zoom = 1;

    LinphoneCall(String remoteUri, boolean incoming) {
        this.remote = new LinphoneAddress(remoteUri);
        this.incoming = incoming;
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    public String getRemoteContact() {
        return remote.toString();
    }

    /**
     * Does nothing in this stub; linphone saves an image of the received video to the path.
     */
    public void takeSnapshot(String path) {
    }

    public void zoomVideo(float factor, float cx, float cy) {
        zoom = factor;
    }

    public void startRecording() {
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }
}
