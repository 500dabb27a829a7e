package com.veltebex.vphone.config;

/** The call states the SDK reports to its call-state listeners. */
public enum DMCallState {
    /**
     * Act_Call finishes on either CallEnd or CallReleased, whichever arrives first.
     */
    IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected, StreamsRunning,
    Pausing, Paused, Resuming, Refered, Error, CallEnd, CallReleased, OtherInCalling
}
