package com.veltebex.vphone.activity;

import android.widget.TextView;

import com.veltebex.vphone.R;

import host.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A door calls the account: push, incoming screen, answer, open door, hang up; a blacklisted door and a refused call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private static final String PUSH = "[\"{\\\"dmvphone_push_type\\\":\\\"calling\\\"}\"]";

    private List<String> ring(ExampleHost host, String devSn) throws Exception {
        host.call("host", "ring", devSn + " 13800000001");
        host.call("vphone", "receivePushNotification", PUSH);
        return host.call("host", "cloud", "");
    }

    @Test
    public void pushedCallOpensTheScreensAndReachesItsResults() throws Exception {
        ExampleHost host = new ExampleHost();
        host.call("vphone", "initDMVPhoneSDK", "[\"${server}\"]");
        host.call("vphone", "loginVPhoneServer", "[{\"account\":\"13800000001\",\"appId\":\"demo-app\",\"appSecret\":\"demo-secret\",\"loginType\":1}]");
        host.call("vphone", "addAccountToBlackList", "[\"DM0003\",2]");

        assertTrue(ring(host, "DM0003").stream().noneMatch(a -> a.startsWith("started")));

        List<String> ringing = ring(host, "DM0001");
        assertTrue(ringing.toString(), ringing.contains("started Intent { flg=0x10000000 cmp=com.veltebex.vphone/.activity.Act_CallIncoming }"));
        assertTrue(ringing.toString(), ringing.get(0).contains("\"eventType\":\"203\""));
        assertTrue(host.top() instanceof Act_CallIncoming);
        assertEquals("Door DM0001", ((TextView) host.top().findViewById(R.id.tv_title)).getText().toString());

        assertEquals(List.of("closed Act_CallIncoming", "started Intent { cmp=com.veltebex.vphone/.activity.Act_Call }"), host.call("host", "tap", "accept"));
        host.call("host", "wait", "6");
        String door = host.cloud.voip("DM0001");
        assertTrue(LinphoneManager.getLc().sent.contains("sip:" + door + "@127.0.0.1:5060 ControlDevice:9:0:38B86E8C58EA5F1A"));
        assertEquals(door, LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());

        host.call("host", "tap", "open_door");
        host.call("host", "cloud", "");
        assertTrue(host.cloud.events.toString(), host.cloud.events.stream().anyMatch(e -> "remoteOpen".equals(e.getString("eventType")) && "DM0001".equals(e.getString("devSn"))));
        assertTrue(host.call("host", "tap", "hang_up").contains("closed Act_Call"));
        assertEquals(0, LinphoneManager.getLc().getCalls().length);

        ring(host, "DM0002");
        assertTrue(host.call("vphone", "checkToStartIncomingActivity", "[]").contains("started Intent { flg=0x10000000 cmp=com.veltebex.vphone/.activity.Act_CallIncoming }"));
        assertTrue(host.call("host", "tap", "decline").contains("closed Act_CallIncoming"));
    }
}
