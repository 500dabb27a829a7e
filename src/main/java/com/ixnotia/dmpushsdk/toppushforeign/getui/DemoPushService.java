/*
 * Empty subclass of the Getui SDK's PushService, inheriting all its behavior.
 */
package com.ixnotia.dmpushsdk.toppushforeign.getui;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {

}
