package com.veltebex.vphone.activity;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.veltebex.vphone.R;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.push.PushNotifier;

import host.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A door calls the account: push, incoming screen, answer, open door, hang up; a blacklisted door and a refused call; then calls over SIP, answered and refused. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    /**
     * The incoming screen is started with FLAG_ACTIVITY_NEW_TASK (0x10000000), as from outside an
     * activity.
     */
    private static final String INCOMING = "started Intent { flg=0x10000000 cmp=com.veltebex.vphone/.activity.Act_CallIncoming }";
    /**
     * One argument: the push payload as a JSON string, not an object.
     */
    private static final String PUSH = "[\"{\\\"dmvphone_push_type\\\":\\\"calling\\\"}\"]";

    /**
     * Searches every event the server ever recorded, not only those since the last "cloud" line.
     */
    private static boolean hasEvent(ExampleHost host, String type, String devSn) {
        for (JSONObject event : host.cloud.events) {
            if (type.equals(event.getString("eventType")) && devSn.equals(event.getString("devSn"))) return true;
        }
        return false;
    }

    /**
     * The server records the ring, the push is handed to the module, then "cloud" waits and
     * reports what reached the server.
     */
    private List<String> ring(ExampleHost host, String devSn) throws Exception {
        host.call("host", "ring", devSn + " 13800000001");
        host.call("vphone", "receivePushNotification", PUSH);
        return host.call("host", "cloud", "");
    }

    @Test
    public void pushedCallOpensTheScreensAndReachesItsResults() throws Exception {
        ExampleHost host = new ExampleHost();
        host.call("vphone", "initDMVPhoneSDK", "[\"${server}\"]");
        assertEquals(List.of("vphone.loginVPhoneServer: {\"errorCode\":0}"), host.call("vphone", "loginVPhoneServer", "[{\"account\":\"13800000001\",\"appId\":\"demo-app\",\"appSecret\":\"demo-secret\",\"loginType\":1}]"));
        host.call("vphone", "addAccountToBlackList", "[\"DM0003\",2]");

        // A blacklisted door starts no screen.
        assertFalse(ring(host, "DM0003").toString().contains("started"));

        List<String> ringing = ring(host, "DM0001");
        assertTrue(ringing.toString(), ringing.contains(INCOMING));
        // The first answer is the "cloud" line, whose events must include type 203 for this ring.
        assertTrue(ringing.toString(), ringing.get(0).contains("\"eventType\":\"203\""));
        assertTrue(host.top() instanceof Act_CallIncoming);
        // The title is "Door " followed by the device number.
        assertEquals("Door DM0001", ((TextView) host.top().findViewById(R.id.tv_title)).getText().toString());

        // Accepting closes the incoming screen before the call screen starts.
        assertEquals(List.of("closed Act_CallIncoming", "started Intent { cmp=com.veltebex.vphone/.activity.Act_Call }"), host.call("host", "tap", "accept"));
        // Six seconds of looper time pass before the control message to the door is checked.
        host.call("host", "wait", "6");
        String door = host.cloud.voip("DM0001");
        assertTrue(LinphoneManager.getLc().sent.contains("sip:" + door + "@127.0.0.1:5060 ControlDevice:9:0:38B86E8C58EA5F1A"));
        assertEquals(door, LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());

        host.call("host", "tap", "open_door");
        host.call("host", "cloud", "");
        assertTrue(host.cloud.events.toString(), hasEvent(host, "remoteOpen", "DM0001"));
        assertTrue(host.call("host", "tap", "hang_up").contains("closed Act_Call"));
        // Hanging up leaves no call on the SIP core.
        assertEquals(0, LinphoneManager.getLc().getCalls().length);

        ring(host, "DM0002");
        // The ring is still pending, so this call opens the screen for it.
        assertTrue(host.call("vphone", "checkToStartIncomingActivity", "[]").contains(INCOMING));
        assertTrue(host.call("host", "tap", "decline").contains("closed Act_CallIncoming"));
        host.call("host", "wait", "6");

        // The door's own SIP call: the screen opens on it; accepting connects it and tells the cloud, the door opens.
        assertTrue(host.call("host", "sipring", "DM0001 13800000001").contains(INCOMING));
        host.call("host", "tap", "accept");
        assertEquals(LinphoneCall.State.StreamsRunning, LinphoneManager.getLc().getCurrentCall().getState());
        host.call("host", "tap", "open_door");
        host.call("host", "cloud", "");
        // Opening the door during a SIP call reports 206, not remoteOpen.
        assertTrue(host.cloud.events.toString(), hasEvent(host, "206", "DM0001"));
        assertTrue(LinphoneManager.getLc().sent.contains("sip:" + door + "@127.0.0.1:5060 ControlDevice:1:5:38B86E8C58EA5F1A"));
        assertTrue(host.call("host", "tap", "hang_up").contains("closed Act_Call"));

        // Refused: the decline goes to the door and the call's end to the cloud.
        assertTrue(host.call("host", "sipring", "DM0002 13800000001").contains(INCOMING));
        host.call("host", "tap", "decline");
        host.call("host", "cloud", "");
        String door2 = host.cloud.voip("DM0002");
        assertTrue(LinphoneManager.getLc().sent.contains("sip:" + door2 + "@127.0.0.1:5060 ControlDevice:5:" + door2 + ":38B86E8C58EA5F1A"));
        assertTrue(host.cloud.events.toString(), hasEvent(host, "207", "DM0002"));
        assertEquals(0, LinphoneManager.getLc().getCalls().length);

        // The screen a push turned on goes dark again once the ring is over.
        host.call("host", "wait", "16");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A calling push without the SIP fields keeps the stored SIP account.
        String voip = PrefUtils.getDefaultString("voip_account", host.activity);
        // The push carries a different voip account but no other SIP fields.
        PushNotifier.handlePushNotification(new org.json.JSONObject().put("dmvphone_push_type", "calling").put("voip_account", door));
        assertEquals(host.cloud.voip("13800000001"), voip);
        assertEquals(voip, PrefUtils.getDefaultString("voip_account", host.activity));
    }
}
