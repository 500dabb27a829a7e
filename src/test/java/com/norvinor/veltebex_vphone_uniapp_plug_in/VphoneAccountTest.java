/*
 * Checks the intercom module's account features on a host that loggedIn() has already signed in.
 * Several accounts are added to the blacklist and one is removed, and the list is read back newest
 * first. A push token is then set and a message sent, and the first recorded cloud event must be
 * the login-info upload carrying that token. Exit must stop the SIP service, post a logout and
 * leave no cloud sessions.
 */
package com.norvinor.veltebex_vphone_uniapp_plug_in;

import host.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The intercom module's blacklist, push token and exit, as the host calls them. */
@RunWith(RobolectricTestRunner.class)
public class VphoneAccountTest {
    @Test
    public void blacklistPushTokenAndExit() throws Exception {
        // loggedIn() is the package-visible helper in VphoneCallTest; it also asserts a refused
        // login followed by a good one.
        ExampleHost host = VphoneCallTest.loggedIn();
        host.call("vphone", "addAccountToBlackList", "[\"DM0002\",2]");
        host.call("vphone", "addAccountToBlackList", "[\"DM0003\",2]");
        // "stranger" is added as well, yet the list read back holds only DM0003 and DM0002.
        host.call("vphone", "addAccountToBlackList", "[\"stranger\",2]");
        // Lets the blacklist requests reach the server before the list is read.
        host.call("host", "cloud", "");
        assertEquals(List.of("vphone.getBlackList: {\"data\":[\"DM0003\",\"DM0002\"],\"errorCode\":0,\"errorMsg\":\"ok\"}"), host.call("vphone", "getBlackList", "[]"));
        host.call("vphone", "removeAccountFromBlackList", "[\"DM0002\"]");
        assertEquals(List.of("vphone.getBlackList: {\"data\":[\"DM0003\"],\"errorCode\":0,\"errorMsg\":\"ok\"}"), host.call("vphone", "getBlackList", "[]"));

        host.call("vphone", "setPushToken", "[\"vivo\",\"token-1\"]");
        host.call("vphone", "sendMsg", "[\"DM0001\",\"hello\"]");
        host.call("host", "cloud", "");
        // events is the server's whole record, not just what came since the last report, so index
        // 0 is the first event since the host started.
        assertTrue(host.cloud.events.toString(), host.cloud.events.get(0).getString("path").equals("/appUserSdk/uploadLoginInfo")
                && host.cloud.events.get(0).getString("pushToken").equals("token-1"));
        assertTrue(LinphoneManager.getLc().sent.contains("sip:" + host.cloud.voip("DM0001") + "@127.0.0.1:5060 hello"));
        host.call("vphone", "exitVPhoneServer", "[]");
        List<String> exit = host.call("host", "cloud", "");
        // screens() logs the stop request and destroys the service it had built when the service
        // started.
        assertTrue(exit.toString(), exit.contains("stopped service Intent { act=android.intent.action.MAIN cmp=com.veltebex.vphone/org.linphone.LinphoneService }"));
        assertTrue(host.cloud.requests.contains("POST /appUserSdk/logout"));
        assertTrue(host.cloud.sessions.isEmpty());
    }
}
