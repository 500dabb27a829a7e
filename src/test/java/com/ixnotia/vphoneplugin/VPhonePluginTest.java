/*
 * Drives the older intercom module, VPhonePlugin, through ExampleHost the way a page would call
 * it. It initialises against the cloud server and logs in, then expects two cloud sessions. It
 * checks that calling an unbound account returns 821, that the blacklist reads back what was
 * added, that a notice arrives after an hour of looper time, and that exit posts a logout. It then
 * calls the module directly with its own labelled callbacks to show that a call started during a
 * pending login leaves the login's answer with the login's caller.
 */
package com.ixnotia.vphoneplugin;

import com.alibaba.fastjson.JSON;

import host.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older intercom module, on the SDK the host app started with VPhonePlugin.initDMVPhoneSDK(Context). */
@RunWith(RobolectricTestRunner.class)
public class VPhonePluginTest {
    @Test
    public void loginCallBlacklistNoticeAndExit() throws Exception {
        ExampleHost host = new ExampleHost();
        // call() swaps "${server}" for the cloud server's base URL before parsing; this call's
        // answers are not checked.
        host.call("vphoneplugin", "initDMVPhoneSDK", "[\"demo\",\"${server}\"]");
        assertEquals(List.of("vphoneplugin.loginVPhoneServer: {\"errorCode\":0}"),
                host.call("vphoneplugin", "loginVPhoneServer", "[{\"account\":\"13800000002\",\"appId\":\"demo-app\",\"appSecret\":\"demo-secret\",\"loginType\":1}]"));
        // The Bluetooth SDK signed in to the same server too.
        host.call("host", "cloud", "");
        // The count is read after the "host cloud" action, which first lets background threads run
        // for a second and a half, so both sign-ins have reached the server.
        assertEquals(2, host.cloud.sessions.size());
        assertEquals(List.of("vphoneplugin.callAccount: {\"errorCode\":821,\"errorMsg\":\"Unbound VPhone Account\"}"), host.call("vphoneplugin", "callAccount", "[\"nobody\",1,\"Flat 102\",\"\"]"));
        host.call("vphoneplugin", "addAccountToBlackList", "[\"DM0001\",2]");
        assertEquals(List.of("vphoneplugin.getBlackList: {\"data\":[\"DM0001\"],\"errorCode\":0,\"errorMsg\":\"ok\"}"), host.call("vphoneplugin", "getBlackList", "[]"));
        host.call("vphoneplugin", "pushMessage", "[]");
        // pushMessage's own answers are not checked; the notice is expected only once "host wait"
        // has moved the main looper's clock on by 3600 seconds.
        assertEquals(List.of("vphoneplugin.pushMessage: {\"data\":\"\",\"errorCode\":0,\"errorMsg\":\"公告消息更新\"}"), host.call("host", "wait", "3600"));
        host.call("vphoneplugin", "exitVPhoneServer", "[]");
        assertTrue(host.call("host", "cloud", "").get(0).contains("POST /appUserSdk/logout"));

        // A call started while a login is pending: the login's answer still reaches the login's caller.
        VPhonePlugin plugin = (VPhonePlugin) host.module("vphoneplugin");
        // Marks where the shared received list stood, so only the answers of the two direct calls
        // below are examined.
        int from = host.received.size();
        plugin.loginVPhoneServer(JSON.parseObject("{\"account\":\"13800000002\",\"appId\":\"demo-app\",\"appSecret\":\"demo-secret\",\"loginType\":1}"),
                host.callback("login"));
        plugin.callAccount("nobody", 1, "Flat 102", null, host.callback("call"));
        // settle(from) returns once one answer has come and things stay quiet for 200 ms;
        // settle(from + 1) then waits for a second answer, so both callbacks get their turn.
        host.settle(from);
        host.settle(from + 1);
        // Passing received.toString() as the message prints every answer on failure; only the
        // login's answer is asserted here.
        assertTrue(host.received.toString(), host.received.subList(from, host.received.size()).contains("login: {\"errorCode\":0}"));
    }
}
