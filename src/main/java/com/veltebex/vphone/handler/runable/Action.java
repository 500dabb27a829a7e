/*
 * A no-argument task that Run runs on the UI thread or on a new thread.
 */
package com.veltebex.vphone.handler.runable;

public interface Action {
    void call();
}
