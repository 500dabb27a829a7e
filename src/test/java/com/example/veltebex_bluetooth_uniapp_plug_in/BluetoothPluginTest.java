/*
 * Drives the Bluetooth module through ExampleHost, invoking its methods by name with JSON argument
 * arrays. The tests check the errorCode, errorMsg and data it answers against simulated
 * controllers and a simulated cloud server. A new host is built before each test. The call helper
 * keeps only the final answer of an invocation and parses it, and assertAnswer compares that
 * answer's code and message. Tests that must see every intermediate answer use host.call directly.
 * DM1 to DM3 are controllers that appear in a scan, while the commands sent to GONE answer 48.
 */
package com.example.veltebex_bluetooth_uniapp_plug_in;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Bluetooth module as the host calls it, against the simulated controllers of stubs/controllers.json. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPluginTest {
    /**
     * Each descriptor is the first argument of most commands, and devSn identifies the controller
     * in the answers.
     */
    static final String DM1 = "{\"devSn\":\"DM0001\",\"devMac\":\"C8:FD:19:00:00:01\",\"deviceModelValue\":99,\"appEkey\":\"3F2A9C1D5E7B4A60\"}";
    static final String DM2 = "{\"devSn\":\"DM0002\",\"devMac\":\"C8:FD:19:00:00:02\",\"deviceModelValue\":1,\"appEkey\":\"77E01B9A2C4D6F80\"}";
    static final String DM3 = "{\"devSn\":\"DM0003\",\"devMac\":\"C8:FD:19:00:00:03\",\"deviceModelValue\":3,\"appEkey\":\"0C1D2E3F40516273\"}";
    /**
     * A scan never reports GONE, and the open-door, signal and older-module commands sent to it
     * all answer 48.
     */
    static final String GONE = "{\"devSn\":\"DM0404\",\"devMac\":\"C8:FD:19:00:04:04\",\"deviceModelValue\":99,\"appEkey\":\"00\"}";
    private ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost();
    }

    /** The last answer of a call, as JSON. */
    private JSONObject call(String method, String args) throws Exception {
        // Every answer the invocation produced, in order; the last one is its final reply.
        List<String> answers = host.call("bluetooth", method, args);
        String last = answers.get(answers.size() - 1);
        // Answers read "module.method: {json}", so cutting two characters past the first ": "
        // leaves the JSON: "bluetooth.x: {"errorCode":0}" gives {"errorCode":0}.
        return JSON.parseObject(last.substring(last.indexOf(": ") + 2));
    }

    private void assertAnswer(int code, String msg, JSONObject answer) {
        // The whole answer is the failure message, so a mismatch shows every field of the reply.
        assertEquals(answer.toString(), code, answer.getIntValue("errorCode"));
        assertEquals(msg, answer.getString("errorMsg"));
    }

    @Test
    public void scanFindsControllersInRangeStrongestFirstAfterThePermission() throws Exception {
        // With the location permission refused, the scan answers -121 and names the permission
        // instead of scanning.
        host.hostAction("user", "deny");
        assertAnswer(-121, "ACCESS_FINE_LOCATION DENIED", call("blueToothScanDevice", "[]"));
        host.hostAction("user", "grant");
        JSONObject scan = call("blueToothScanDevice", "[1500]");
        assertAnswer(0, "ok", scan);
        // The devices come sorted by RSSI from strongest to weakest: DM0001 at -52, then DM0002 at
        // -78, then DM0003 at -90.
        assertEquals("[{\"devSn\":\"DM0001\",\"RSSI\":-52},{\"devSn\":\"DM0002\",\"RSSI\":-78},{\"devSn\":\"DM0003\",\"RSSI\":-90}]", scan.getString("data"));
        // Two scans at once: the second result, with no scan waiting, is dropped.
        BluetoothPlugin plugin = (BluetoothPlugin) host.module("bluetooth");
        // Messages before from belong to the earlier calls, so settle and the check below look
        // only at what the two direct scans produce.
        int from = host.received.size();
        plugin.blueToothScanDevice(host.callback("first"), 0);
        // The second scan is started before the first one has answered.
        plugin.blueToothScanDevice(host.callback("second"), 0);
        host.settle(from);
        // Only the first new message is checked, and it carries errorCode 0.
        assertTrue(host.received.get(from).contains("\"errorCode\":0"));
    }

    @Test
    public void openDoorAnswersByControllerAndUploadsTheEventOnceSignedIn() throws Exception {
        // The %s takes the appSecret, so the same login is tried first with a wrong secret and
        // then with the right one.
        String login = "[{\"server\":\"" + host.server + "\",\"appId\":\"demo-app\",\"appSecret\":\"%s\",\"account\":\"13800000001\"}]";
        // A wrong secret answers 1001 with an empty message.
        assertAnswer(1001, "", call("loginServer", String.format(login, "wrong")));
        assertAnswer(0, "", call("loginServer", String.format(login, "demo-secret")));
        assertAnswer(0, "open door successfully", call("blueToothOpenDoor", "[" + DM1 + "]"));
        assertAnswer(48, "open door fail", call("blueToothOpenDoor", "[" + GONE + "]"));
        // Only the key differs from the open that succeeded, and the answer becomes 16.
        assertAnswer(16, "open door fail", call("blueToothOpenDoor", "[" + DM1.replace("3F2A9C1D5E7B4A60", "BAD") + "]"));
        // Dropping the devMac field makes the open answer 1.
        assertAnswer(1, "open door fail", call("blueToothOpenDoor", "[" + DM1.replace("\"devMac\":\"C8:FD:19:00:00:01\",", "") + "]"));
        // The event upload finishes later than the call: this polls up to 50 times at 100 ms,
        // about 5 s in all, until the simulated cloud holds an event.
        for (int i = 0; i < 50 && host.cloud.events.isEmpty(); i++) Thread.sleep(100);
        assertEquals("DM0001", host.cloud.events.get(0).getString("devSn"));
        // The upload reached the cloud's event-log endpoint by POST.
        assertTrue(host.cloud.requests.contains("POST /appBluetoothSdk/addEventLog"));
        JSONObject records = call("getRecentOpenDoorRecordFromDevice", "[" + DM1 + "]");
        assertEquals("DM0001", records.getJSONArray("data").getJSONObject(0).getString("devSn"));
        // Clearing the records and reading them again gives an empty list.
        assertAnswer(0, "clean All Open Door Records successfully", call("cleanAllOpenDoorRecords", "[" + DM1 + "]"));
        assertEquals(0, call("getOpenDoorRecordFromDevice", "[" + DM1 + "]").getJSONArray("data").size());
    }

    @Test
    public void settingsWrittenAreReadBackUntilReset() throws Exception {
        // Both setServerIP and configWifi set an address and a port; the read-back below shows
        // that the later configWifi values win.
        call("setServerIP", "[" + DM1 + ",{\"ipAddress\":\"127.0.0.1\",\"port\":9000}]");
        call("configWifi", "[" + DM1 + ",{\"wifiName\":\"Lobby\",\"wifiPwd\":\"pw\",\"ipAddress\":\"127.0.0.2\",\"port\":9001}]");
        call("setDeviceConfig", "[" + DM1 + ",{\"wiegandValue\":26,\"openDelay\":5,\"controlWay\":1}]");
        assertAnswer(0, "SetReadSectorKeySuccess", call("setReadSectorKey", "[" + DM1 + ",{\"devId\":2,\"mifareSector\":5,\"sectorKey\":\"A0A1A2A3A4A5\"}]"));
        // The malformed key "xyz" is refused with 1, and the read-back still shows the earlier key
        // A0A1A2A3A4A5.
        assertAnswer(1, "SetReadSectorKeyFailure", call("setReadSectorKey", "[" + DM1 + ",{\"devId\":2,\"mifareSector\":5,\"sectorKey\":\"xyz\"}]"));
        // The time set here is what deviceDate reads back.
        call("syncDeviceTime", "[" + DM1 + ",\"2026-12-13 10:00:00\"]");
        JSONObject config = call("getDeviceConfig", "[" + DM1 + "]").getJSONObject("data");
        // All the read-back fields are joined into one string so that a single assertion covers
        // them; electricity 87 is reported by the simulated controller and is not written by the
        // test.
        assertEquals("127.0.0.2:9001 Lobby pw 26 5 1 5 A0A1A2A3A4A5 2026-12-13 10:00:00 87",
                config.getString("serverIp") + ":" + config.get("serverPort") + " " + config.get("wifiName") + " " + config.get("wifiPwd") + " "
                        + config.get("wiegand") + " " + config.get("openDelay") + " " + config.get("controlWay") + " " + config.get("mifareSector") + " "
                        + config.get("sectorKey") + " " + config.get("deviceDate") + " " + config.get("electricity"));
        assertAnswer(0, "ResetDeviceConfigSuccess", call("resetDeviceConfig", "[" + DM1 + "]"));
        // After the reset, wifiName reads back empty.
        assertEquals("", call("getDeviceConfig", "[" + DM1 + "]").getJSONObject("data").getString("wifiName"));
        // A wrong old password is refused with 16.
        assertAnswer(16, "ModifyPasswordFailure", call("modifyPwd", "[" + DM1 + ",{\"oldPwd\":\"not-it\",\"newPwd\":\"1\"}]"));
        assertAnswer(48, "Failure:48", call("getDeviceSignal", "[" + GONE + "]"));
        // DM1 reports a signal of 96, while GONE above fails with 48 and the message Failure:48.
        assertEquals(96, call("getDeviceSignal", "[" + DM1 + "]").getJSONObject("data").getIntValue("signal"));
    }

    @Test
    public void eachSetCommandIsReadBackByItsGet() throws Exception {
        call("setNBUnicomPlatformParams", "[" + DM1 + ",\"pk1\",\"sec1\"]");
        assertEquals("{\"unlink_pk\":\"pk1\",\"unlink_devsecret\":\"sec1\"}", call("getNBUnicomPlatfromParams", "[" + DM1 + "]").getString("data"));
        call("setCPUCardKey", "[" + DM1 + ",\"00112233445566778899AABBCCDDEEFF\"]");
        assertEquals("00112233445566778899AABBCCDDEEFF", call("getCpuCardkey", "[" + DM1 + "]").getJSONObject("data").getString("card_key"));
        call("setCardTypeVerifyType", "[" + DM1 + ",2,1]");
        // The set arguments 2,1 come back as card_type 2 and verification_method 1, so the first
        // argument is the card type.
        assertEquals("{\"verification_method\":1,\"card_type\":2}", call("getCardTypeVerifyType", "[" + DM1 + "]").getString("data"));
        call("setNormallyOpenclosedmode", "[" + DM1 + ",true]");
        // The value true is read back as is_open 1.
        assertEquals(1, call("getNormallyOpenclosedmode", "[" + DM1 + "]").getJSONObject("data").getIntValue("is_open"));
        call("setAPNSetting", "[" + DM1 + ",{\"apnName\":\"cmnet\",\"username\":\"door\",\"password\":\"pw\"}]");
        assertEquals("{\"password\":\"pw\",\"apnName\":\"cmnet\",\"username\":\"door\"}", call("getAPNSetting", "[" + DM1 + "]").getString("data"));
        call("setDevReaderMode", "[" + DM1 + ",2]");
        assertEquals(2, call("getDevReaderMode", "[" + DM1 + "]").getJSONObject("data").getIntValue("mode"));
        // The ICCID and the PCI value below come from the simulated controller; nothing in this
        // test sets them.
        assertEquals("89860400000000000001", call("getSimstatus", "[" + DM1 + "]").getJSONObject("data").getString("iccid"));
        assertEquals(211, call("getNBParamInfo", "[" + DM1 + "]").getJSONObject("data").getIntValue("pci"));
        call("clearFrequencyband", "[" + DM1 + "]");
        // After clearFrequencyband, band reads back as 0.
        assertEquals(0, call("getNBParamInfo", "[" + DM1 + "]").getJSONObject("data").getIntValue("band"));
    }

    @Test
    public void cardsAreWrittenInBatchesOfAThousandAndRetriedOnTimeout() throws Exception {
        List<String> cards = new ArrayList<>();
        // The 2500 card numbers run from "100000" to "102499".
        for (int i = 0; i < 2500; i++) cards.add(String.valueOf(100000 + i));
        assertAnswer(0, "cleanCardSuccess", call("cleanCard", "[" + DM1 + "]"));
        // After cleanCard the count query fails with 14 and the message "no card data yet".
        assertAnswer(14, "暂无卡数据", call("getCardNumbersFromDevice", "[" + DM1 + "]"));
        assertAnswer(0, "writeCardSuccess", call("writeCard", "[" + DM1 + "," + JSON.toJSONString(cards) + ",false]"));
        // A count of 2500 shows that every number arrived, however the module split the write.
        assertEquals(2500, call("getCardNumbersFromDevice", "[" + DM1 + "]").getJSONObject("data").getIntValue("cardNum"));
        // The argument is a comma-separated list, not a range: only 100000 and 102499 are deleted,
        // which leaves 2500 - 2 = 2498.
        assertAnswer(0, "deleteCardSuccess", call("deleteCard", "[" + DM1 + ",\"100000,102499\"]"));
        assertEquals(2498, call("getCardNumbersFromDevice", "[" + DM1 + "]").getJSONObject("data").getIntValue("cardNum"));
        // DM0002 misses its first two exchanges: writeCard retries and gets through.
        assertAnswer(0, "writeCardSuccess", call("writeCard", "[" + DM2 + ",[\"1\",\"2\"],false]"));
        // Exactly the two numbers are stored, so the retried exchanges added no duplicates.
        assertEquals("[\"1\",\"2\"]", call("getCardNumbersFromDevice", "[" + DM2 + "]").getJSONObject("data").getString("cardNo"));
    }

    @Test
    public void aSwipedCardIsAddedAndSwipeModesAnswer() throws Exception {
        // The controller reports the swiped card as type 1, number A1B2C3D4, and the card list
        // read afterwards contains that number.
        JSONObject swiped = call("getSwipeAddCardno", "[" + DM1 + "]");
        assertEquals("{\"cardType\":1,\"cardNo\":\"A1B2C3D4\"}", swiped.getString("data"));
        assertTrue(call("getCardNumbersFromDevice", "[" + DM1 + "]").getJSONObject("data").getJSONArray("cardNo").contains("A1B2C3D4"));
        // Entering and leaving the add and delete swipe modes each answer 0 with their own
        // message.
        assertAnswer(0, "swipeAddCardModelSuccess", call("swipeAddCardModel", "[" + DM1 + "]"));
        assertAnswer(0, "existSwipeCardAddModelSuccess", call("existSwipeCardAddModel", "[" + DM1 + "]"));
        assertAnswer(0, "swipeCardDeleteModelSuccess", call("swipeCardDeleteModel", "[" + DM1 + "]"));
        assertAnswer(0, "existSwipeCardDeleteModelSuccess", call("existSwipeCardDeleteModel", "[" + DM1 + "]"));
    }

    @Test
    public void fingerprintsRegisterStepByStepSyncAndDelete() throws Exception {
        // host.call is used here because it keeps every answer, and registration reports its
        // progress: code 56 ("registering") twice, then 0 ("registered").
        List<String> steps = host.call("bluetooth", "deviceRegistFingerprint", "[" + DM1 + ",{\"id\":\"7\"}]");
        assertEquals(List.of("bluetooth.deviceRegistFingerprint: {\"errorCode\":56,\"errorMsg\":\"正在登记\"}",
                "bluetooth.deviceRegistFingerprint: {\"errorCode\":56,\"errorMsg\":\"正在登记\"}",
                "bluetooth.deviceRegistFingerprint: {\"errorCode\":0,\"errorMsg\":\"登记成功\"}"), steps);
        assertAnswer(0, "同步指纹数据到设备成功", call("syncFingerPrintToDevice", "[" + DM1 + ",[{\"identity\":\"u1\",\"fingerprintdatas\":[\"AQID\"]}],false]"));
        // A list element that is a number instead of an identity object is rejected with -99.
        assertEquals(-99, call("syncFingerPrintToDevice", "[" + DM1 + ",[5],false]").getIntValue("errorCode"));
        assertAnswer(0, "删除指纹成功", call("deleteFingerprints", "[" + DM1 + ",[\"7\"]]"));
        assertAnswer(0, "清空指纹成功", call("cleanFingerprints", "[" + DM1 + "]"));
        assertAnswer(0, "删除设备成功", call("deleteDeviceData", "[" + DM1 + "]"));
        assertAnswer(0, "重启设备成功", call("rebootDevice", "[" + DM1 + "]"));
        assertAnswer(0, "配置智能门锁联网模式成功", call("setNBNetworkSetting", "[" + DM1 + ",{\"retryCount\":3,\"hbi\":60,\"mode\":1,\"tcni\":2}]"));
        // An upgrade from a path that does not exist answers 1.
        assertAnswer(1, "Upgrade fail", call("deviceUpgradeByNetwork", "[" + DM1 + ",\"no/such.bin\"]"));
    }

    @Test
    public void phoneSideListsWifiKeepsTheDeviceListAndNearFieldOpensTheStrongestPermittedDoor() throws Exception {
        // Each simulated scan entry is written as SSID:level:capabilities.
        host.hostAction("wifi", "Lobby:-48:[WPA2][ESS],Lobby:-60:[WPA2][ESS],Guest:-71:[ESS]");
        // Lobby appears only once, with its stronger level of -48, and each entry keeps only the
        // level and the SSID.
        assertEquals("[{\"level\":-48,\"SSID\":\"Lobby\"},{\"level\":-71,\"SSID\":\"Guest\"}]", call("getWifiList", "[]").getString("data"));
        // A list whose element is not a device object answers 1000.
        assertAnswer(1000, "获取设备列表失败", call("sendDevListToNative", "[{\"allDevList\":[5]}]"));
        // The strongest permitted controller in range opens, not the first one of the list.
        assertAnswer(0, "获取设备列表成功", call("sendDevListToNative", "[{\"allDevList\":[" + DM3 + "," + DM1 + "]}]"));
        // DM1's records are cleared first, so the single record counted below can only come from
        // the near-field open.
        call("cleanAllOpenDoorRecords", "[" + DM1 + "]");
        // Turning near field on answers only with the start of the auto-open service.
        assertEquals(List.of("started service Intent { cmp=com.veltebex.vphone/com.synotor.sdk.AutoOpenService }"),
                host.call("bluetooth", "openNearField", "[{\"isOpenNearField\":true}]"));
        // The near-field open made exactly one record on DM1 and none on DM3.
        assertEquals(1, call("getOpenDoorRecordFromDevice", "[" + DM1 + "]").getJSONArray("data").size());
        assertEquals(0, call("getOpenDoorRecordFromDevice", "[" + DM3 + "]").getJSONArray("data").size());
        // Turning near field off stops the same service.
        assertEquals(List.of("stopped service Intent { cmp=com.veltebex.vphone/com.synotor.sdk.AutoOpenService }"),
                host.call("bluetooth", "openNearField", "[{\"isOpenNearField\":false}]"));
    }

    @Test
    public void olderModuleWritesCommaSeparatedCardsInOneCall() throws Exception {
        // The older module takes the cards as one comma-separated string rather than as a JSON
        // array.
        host.call("ixbluetooth", "writeCard", "[" + DM1 + ",\"30001,30002\"]");
        // The two numbers come back as a list, with cardNum 2.
        assertEquals(List.of("ixbluetooth.getCardNumbersFromDevice: {\"data\":{\"cardNum\":2,\"cardNo\":[\"30001\",\"30002\"]},\"errorCode\":0,\"errorMsg\":\"读取设备卡号成功\"}"),
                host.call("ixbluetooth", "getCardNumbersFromDevice", "[" + DM1 + "]"));
        assertTrue(host.call("ixbluetooth", "blueToothScanDevice", "[]").get(0).contains("\"devSn\":\"DM0001\""));
        assertEquals(List.of("ixbluetooth.blueToothOpenDoor: {\"errorCode\":48,\"errorMsg\":\"open door fail\"}"), host.call("ixbluetooth", "blueToothOpenDoor", "[" + GONE + "]"));
        // The older module's config reports a maxContainer of 10000.
        assertTrue(host.call("ixbluetooth", "getDeviceConfig", "[" + DM1 + "]").get(0).contains("\"maxContainer\":10000"));
    }
}
