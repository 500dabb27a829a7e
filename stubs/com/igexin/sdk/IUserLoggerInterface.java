// Stand-in for the Getui push SDK (a vendor service, not rebuilt): its debug log listener.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String s);
}
