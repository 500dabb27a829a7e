/*
 * Receives the pressed CallDialog button: true for submit, false for cancel.
 */
package com.veltebex.vphone.api;

import android.app.Dialog;

public interface DialogCallback {
    void onButtonClick(Dialog dialog, boolean confirmed);
}
