/*
 * Drives the plug-in module through the example host by name with JSON-array arguments and checks
 * each reply string: locale and app parameters, a cloud login with a wrong and then a right
 * secret, a call, and Bluetooth commands to a simulated controller. It ends with two requests that
 * overlap. Order matters here: the logins run after initDMVPhoneSDK, and getDeviceConfig reads the
 * time that syncDeviceTime stored.
 */
package uni.dcloud.io.uniplugin_pluginmodule;

import com.alibaba.fastjson.JSON;

import host.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The all-in-one older module: app and system info, its intercom half and its Bluetooth half. */
@RunWith(RobolectricTestRunner.class)
public class PluginModuleTest {
    @Test
    public void infoIntercomAndBluetoothHalves() throws Exception {
        ExampleHost host = new ExampleHost();
        // The host locale "fr-FR" comes back from getSystemInfo as "fr_FR", with an underscore.
        host.hostAction("locale", "fr-FR");
        assertEquals(List.of("pluginmodule.getSystemInfo: {\"data\":{\"language\":\"fr_FR\"},\"errorCode\":0,\"errorMsg\":\"ok\"}"), host.call("pluginmodule", "getSystemInfo", "[]"));
        assertEquals(List.of("pluginmodule.getAppParam: {\"data\":{\"isDebug\":false,\"envType\":1,\"currAppName\":\"TOPKEEPER\"},\"errorCode\":0,\"errorMsg\":\"ok\"}"),
                host.call("pluginmodule", "getAppParam", "[]"));
        // The reply is not checked. The call only has to run before the login calls.
        host.call("pluginmodule", "initDMVPhoneSDK", "[\"13800000003\",\"${server}\"]");
        // The cloud holds "demo-secret" for demo-app, so the secret "x" is rejected with code
        // 1001.
        assertEquals(List.of("pluginmodule.loginVPhoneServer: {\"errorCode\":1001,\"errorMsg\":\"bad appSecret\"}"),
                host.call("pluginmodule", "loginVPhoneServer", "[{\"account\":\"13800000003\",\"appId\":\"demo-app\",\"appSecret\":\"x\",\"loginType\":1}]"));
        host.call("pluginmodule", "loginVPhoneServer", "[{\"account\":\"13800000003\",\"appId\":\"demo-app\",\"appSecret\":\"demo-secret\",\"loginType\":1}]");
        assertEquals(List.of("pluginmodule.callAccount: {\"errorCode\":0,\"errorMsg\":\"Success\"}"), host.call("pluginmodule", "callAccount", "[\"DM0001\",2,\"Flat 103\",\"m\"]"));
        String dev = "{\"devSn\":\"DM0001\",\"devMac\":\"C8:FD:19:00:00:01\",\"deviceModelValue\":99,\"appEkey\":\"3F2A9C1D5E7B4A60\"}";
        // With the eKey replaced by "00" the controller refuses the command, which gives code 16.
        assertEquals(List.of("pluginmodule.blueToothOpenDoor: {\"errorCode\":16,\"errorMsg\":\"open door fail\"}"),
                host.call("pluginmodule", "blueToothOpenDoor", "[" + dev.replace("3F2A9C1D5E7B4A60", "00") + "]"));
        host.call("pluginmodule", "syncDeviceTime", "[" + dev + ",\"2026-12-13 12:00:00\"]");
        // Strips the "pluginmodule.getDeviceConfig: " prefix so the rest parses as JSON, then
        // reads back the date stored by the syncDeviceTime call above.
        assertEquals("2026-12-13 12:00:00", com.alibaba.fastjson.JSON.parseObject(host.call("pluginmodule", "getDeviceConfig", "[" + dev + "]").get(0)
                .substring("pluginmodule.getDeviceConfig: ".length())).getJSONObject("data").getString("deviceDate"));

        // A device request while a login is pending: each caller gets its own answer.
        PluginModule module = (PluginModule) host.module("pluginmodule");
        // Marks where this part's answers begin, so earlier replies are left out.
        int from = host.received.size();
        module.loginVPhoneServer(JSON.parseObject("{\"account\":\"13800000003\",\"appId\":\"demo-app\",\"appSecret\":\"demo-secret\",\"loginType\":1}"), host.callback("login"));
        module.syncDeviceTime(JSON.parseObject(dev), "2026-12-13 12:30:00", host.callback("sync"));
        // Settles the two expected answers, at indexes from and from + 1, before they are read.
        host.settle(from);
        host.settle(from + 1);
        List<String> answers = host.received.subList(from, host.received.size());
        assertTrue(answers.toString(), answers.contains("login: {\"errorCode\":0}"));
        // The order of arrival is not fixed, so the sync answer may be either of the two.
        assertTrue(answers.toString(), answers.get(0).startsWith("sync: {\"errorCode\":0") || answers.get(1).startsWith("sync: {\"errorCode\":0"));
    }
}
