package com.norvinor.veltebex_vphone_uniapp_plug_in;

import com.alibaba.fastjson.JSON;

import host.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The intercom module's login, call and messages, as the host calls them, against the cloud server and SIP engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VphoneCallTest {
    /**
     * %s is the appSecret. A wrong one is refused and "demo-secret" is accepted.
     */
    private static final String LOGIN = "[{\"account\":\"13800000001\",\"appId\":\"demo-app\",\"appSecret\":\"%s\",\"loginType\":1}]";
    private ExampleHost host;

    @Before
    public void start() throws Exception {
        host = loggedIn();
    }

    /** A host whose intercom SDK is set up and signed in (after a refused wrong secret). */
    static ExampleHost loggedIn() throws Exception {
        ExampleHost host = new ExampleHost();
        // One argument, the server URL, unlike the older module's two.
        host.call("vphone", "initDMVPhoneSDK", "[\"${server}\"]");
        // The good login below follows a refused one, so the refusal must leave nothing that
        // blocks a later login.
        assertEquals(List.of("vphone.loginVPhoneServer: {\"errorCode\":1001,\"errorMsg\":\"bad appSecret\"}"), host.call("vphone", "loginVPhoneServer", String.format(LOGIN, "wrong")));
        assertEquals(List.of("vphone.loginVPhoneServer: {\"errorCode\":0}"), host.call("vphone", "loginVPhoneServer", String.format(LOGIN, "demo-secret")));
        return host;
    }

    @Test
    public void callsABoundAccountOverSipAndRefusesAnUnknownOne() throws Exception {
        assertEquals(List.of("vphone.callAccount: {\"errorCode\":0,\"errorMsg\":\"Success\"}"), host.call("vphone", "callAccount", "[\"DM0001\",2,\"Flat 101\",\"demo-app\"]"));
        String callee = host.cloud.voip("DM0001");
        // The callee's voip account is looked up on the server by device number. The text carries
        // the caller's own voip account and the room text as given.
        assertEquals("sip:" + callee + "@127.0.0.1:5060 ControlDevice:4:" + host.cloud.voip("13800000001") + ":Flat 101:38B86E8C58EA5F1A",
                LinphoneManager.getLc().sent.get(LinphoneManager.getLc().sent.size() - 1));
        // The call placed is the one in progress, to the same voip account.
        assertEquals(callee, LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
        assertEquals(List.of("vphone.callAccount: {\"errorCode\":821,\"errorMsg\":\"Unbound VPhone Account\"}"), host.call("vphone", "callAccount", "[\"nobody\",2,\"x\",\"demo-app\"]"));
        // The device refuses: its control message hangs up and is not passed on as text.
        host.call("vphone", "addMsgListener", "[]");
        // A control message from the callee with code 5 ends the call, and the listener receives
        // nothing.
        assertEquals(List.of(), host.call("host", "message", callee + " ControlDevice:5:" + callee + ":38B86E8C58EA5F1A"));
        assertEquals(0, LinphoneManager.getLc().getCalls().length);
        // Plain text is passed to the listener as a JSON string.
        assertEquals(List.of("vphone.addMsgListener: \"parcel at the door\""), host.call("host", "message", callee + " parcel at the door"));

        // A call started while a login is pending: each caller gets its own answer.
        Veltebex_Vphone_Uniapp_Plug_in module = (Veltebex_Vphone_Uniapp_Plug_in) host.module("vphone");
        int from = host.received.size();
        module.loginVPhoneServer(JSON.parseArray(String.format(LOGIN, "demo-secret")).getJSONObject(0), host.callback("login"));
        // Started before the login's answer has been delivered.
        module.callAccount("DM0001", 2, "Flat 101", "demo-app", host.callback("call"));
        host.settle(from);
        // Two settles, so both answers have time to arrive before the check.
        host.settle(from + 1);
        List<String> answers = host.received.subList(from, host.received.size());
        assertTrue(answers.toString(), answers.contains("login: {\"errorCode\":0}"));
        assertTrue(answers.toString(), answers.contains("call: {\"errorCode\":0,\"errorMsg\":\"Success\"}"));
    }
}
