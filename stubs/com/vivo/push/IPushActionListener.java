// Stand-in for the vivo push SDK (a vendor service, not rebuilt): the answer to each client call.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
