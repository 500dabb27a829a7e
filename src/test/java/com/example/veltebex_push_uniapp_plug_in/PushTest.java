/*
 * Exercises the push module through ExampleHost. Before each test, a fresh host starts capturing
 * the log lines of two tags, which then appear among the answers as "log TAG: message". A push
 * listener is also registered, so delivered pushes appear as push.addPushListener answers. The
 * tests check which channel initPushSDK starts for the brand the host reports and how aliases are
 * bound. They also check how messages reach the listener as title, content and url JSON while the
 * app's entry activity, recorded as PANDORA, is started.
 */
package com.example.veltebex_push_uniapp_plug_in;

import host.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String PANDORA = "started Intent { flg=0x10000000 cmp=com.veltebex.vphone/io.dcloud.PandoraEntry }";
    private ExampleHost host;

    @Before
    public void start() throws Exception {
        host = new ExampleHost();
        host.hostAction("log", "PUSH_LOG,VivoManager");
        host.call("push", "addPushListener", "[]");
    }

    @Test
    public void getuiChannelStartsAndBindsTheAccount() throws Exception {
        host.hostAction("brand", "Google");
        // With this brand, init logs initialize with the app's package name.
        assertTrue(host.call("push", "initPushSDK", "[]").contains("log PUSH_LOG: initialize com.veltebex.vphone"));
        assertEquals(List.of("log PUSH_LOG: bindAlias 1001"), host.call("push", "registerPushSDK", "[\"1001\"]"));
    }

    @Test
    public void vivoChannelReportsItsRegistrationIdAndRefusesAnEmptyAlias() throws Exception {
        host.hostAction("brand", "vivo");
        List<String> answers = host.call("push", "initPushSDK", "[]");
        // Init reports to the listener a token of 32 lowercase hex characters.
        assertTrue(answers.toString(), answers.get(0).matches("push.addPushListener: \\{\"brands\":\"vivo\",\"token\":\"[0-9a-f]{32}\"}"));
        // A non-empty alias produces no answer and no log line, while an empty one is logged as
        // refused: setting the alias failed because it is empty.
        assertEquals(List.of(), host.call("push", "registerPushSDK", "[\"1001\"]"));
        assertEquals(List.of("log VivoManager: 设置别名失败：订阅别名为空"), host.call("push", "registerPushSDK", "[\"\"]"));
        // A listener added later gets the ids already saved.
        assertTrue(host.call("push", "addPushListener", "[]").contains(answers.get(0)));
        // The older vivo receiver hands its id on to the same registry.
        assertTrue(host.call("host", "broadcast", "com.ixnotia.dmpushsdk.toppush.vivo.VivoMessageRecevier {\"regId\":\"r-2\"}")
                .contains("push.addPushListener: {\"brands\":\"vivo\",\"token\":\"r-2\"}"));
    }

    @Test
    public void messagesReachTheListenerByTypeAndBringTheAppForward() throws Exception {
        List<String> fcm = host.call("host", "fcm", "{\"content\":\"hi\"}");
        // A raw message is passed whole as the content string, with an empty title and an empty
        // url.
        assertTrue(fcm.toString(), fcm.contains("push.addPushListener: {\"title\":\"\",\"content\":\"{\\\"content\\\":\\\"hi\\\"}\",\"url\":\"\"}"));
        assertTrue(fcm.contains(PANDORA));
        // The relays finish once the app is in front, so back from the app does not return to them.
        assertEquals(List.of("push.addPushListener: {\"title\":\"T\",\"content\":\"C\",\"url\":\"u\"}", "closed MessageActivity", PANDORA),
                host.call("host", "start", MessageActivity.class.getName() + " push://x?title=T&content=C&url=u"));
        // The uppercase URL key is read into url.
        assertEquals(List.of("push.addPushListener: {\"title\":\"T\",\"content\":\"C\",\"url\":\"U\"}", "closed RepeaterActivity", PANDORA),
                host.call("host", "start", RepeaterActivity.class.getName() + " {\"title\":\"T\",\"content\":\"C\",\"URL\":\"U\"}"));
        // A notification without a link still reaches the listener.
        assertEquals(List.of("push.addPushListener: {\"title\":\"T\",\"content\":\"C\",\"url\":\"\"}", "closed RepeaterActivity", PANDORA),
                host.call("host", "start", RepeaterActivity.class.getName() + " {\"title\":\"T\",\"content\":\"C\"}"));
        // This receiver only brings the app forward; the listener gets nothing.
        assertEquals(List.of(PANDORA), host.call("host", "broadcast", MReceiver.class.getName()));
    }
}
