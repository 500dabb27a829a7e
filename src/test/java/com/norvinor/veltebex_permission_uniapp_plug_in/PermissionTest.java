/*
 * Exercises the permission module through ExampleHost, with the "user" host action choosing how
 * prompts and settings screens are answered: grant, deny, or never (deny and don't ask again).
 * Each test gets a fresh host from the @Before method, so granted permissions don't carry over
 * between tests. The cases cover the camera prompt's three error codes, a mixed list holding a
 * runtime permission and the overlay permission, the overlay permission alone, the status map
 * before and after a grant, and the settings screens with the brand-dependent status.
 */
package com.norvinor.veltebex_permission_uniapp_plug_in;

import host.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost();
    }

    /**
     * Every call targets the "permission" module; args is the JSON argument array.
     */
    private List<String> call(String method, String args) throws Exception {
        return host.call("permission", method, args);
    }

    @Test
    public void cameraAnswersDeniedThenDeniedForGoodThenGranted() throws Exception {
        // With "deny", answerPrompt marks the permission as one whose rationale should be shown,
        // and the module answers with code 1.
        host.hostAction("user", "deny");
        assertEquals(List.of("permission.obtainCamerapermission: {\"errorCode\":1,\"errorMsg\":\"权限获取失败\"}"), call("obtainCamerapermission", "[]"));
        // With "never", the rationale flag is set false, so the module returns code 2 instead of
        // 1.
        host.hostAction("user", "never");
        assertEquals(List.of("permission.obtainCamerapermission: {\"errorCode\":2,\"errorMsg\":\"权限获取失败，并不再询问\"}"), call("obtainCamerapermission", "[]"));
        host.hostAction("user", "grant");
        assertEquals(List.of("permission.obtainCamerapermission: {\"errorCode\":0,\"errorMsg\":\"权限获取成功\"}"), call("obtainCamerapermission", "[]"));
        // Already granted: answered at once, without asking again.
        host.hostAction("user", "deny");
        assertEquals(List.of("permission.obtainCamerapermission: {\"errorCode\":0,\"errorMsg\":\"权限获取成功\"}"), call("obtainCamerapermission", "[]"));
    }

    @Test
    public void allPermissionsGoThroughRuntimePromptThenSpecialSettings() throws Exception {
        // The outer array holds one element, the permission list, because the method takes a
        // single list argument besides its callback.
        String list = "[[\"android.permission.RECORD_AUDIO\",\"android.permission.SYSTEM_ALERT_WINDOW\"]]";
        host.hostAction("user", "deny");
        // The failure message names RECORD_AUDIO, the runtime permission denied at the prompt.
        assertEquals(List.of("permission.obtainAllpermission: {\"errorCode\":1,\"errorMsg\":\"android.permission.RECORD_AUDIO权限获取失败\"}"), call("obtainAllpermission", list));
        host.hostAction("user", "grant");
        assertEquals(List.of("permission.obtainAllpermission: {\"errorCode\":0,\"errorMsg\":\"android.permission.RECORD_AUDIO,android.permission.SYSTEM_ALERT_WINDOW权限全部获取成功\"}"),
                call("obtainAllpermission", list));
    }

    @Test
    public void specialPermissionLeftOffInSettingsIsDenied() throws Exception {
        // The overlay permission goes through a settings screen, not a prompt, and the host allows
        // drawing overlays only when the user is "grant"; so "never" yields code 1 here, not 2.
        host.hostAction("user", "never");
        assertEquals(List.of("permission.obtainAlertwindowpermission: {\"errorCode\":1,\"errorMsg\":\"权限获取失败\"}"), call("obtainAlertwindowpermission", "[]"));
    }

    @Test
    public void statusFollowsWhatWasGranted() throws Exception {
        String list = "[[\"android.permission.CAMERA\",\"android.permission.SYSTEM_ALERT_WINDOW\"]]";
        // A fresh host has granted neither permission; the expected string also fixes the key
        // order of the module's JSON.
        assertEquals(List.of("permission.getPermissionstatus: {\"android.permission.SYSTEM_ALERT_WINDOW\":\"unauthorized\",\"android.permission.CAMERA\":\"unauthorized\"}"),
                call("getPermissionstatus", list));
        // The user defaults to "grant", so this grants the camera.
        call("obtainCamerapermission", "[]");
        assertEquals(List.of("permission.getPermissionstatus: {\"android.permission.SYSTEM_ALERT_WINDOW\":\"unauthorized\",\"android.permission.CAMERA\":\"authorized\"}"),
                call("getPermissionstatus", list));
    }

    @Test
    public void settingsScreensAndVendorStatus() throws Exception {
        // Screens started for another app are recorded as "started" with the intent's text.
        assertEquals(List.of("started Intent { act=android.settings.APPLICATION_DETAILS_SETTINGS dat=package: }"), call("startPermissionActivity", "[]"));
        // No brand has been set yet, so this status holds only the brand field, which reads
        // "robolectric".
        assertEquals(List.of("permission.getPermissionStatus: {\"brand\":\"robolectric\"}"), call("getPermissionStatus", "[]"));
        // The "brand" action sets Build.MANUFACTURER, which the vendor screens and the status both
        // follow.
        host.hostAction("brand", "Xiaomi");
        assertEquals(List.of("started Intent { cmp=com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity }"), call("openPermission", "[\"auto_start\"]"));
        assertEquals(List.of("permission.getPermissionStatus: {\"lock_screen_display\":{\"availble\":true,\"status\":\"authorized\"},\"background_open\":"
                + "{\"availble\":false,\"status\":\"authorized\"},\"brand\":\"Xiaomi\",\"auto_start\":{\"availble\":true,\"status\":\"unknown\"}}"), call("getPermissionStatus", "[]"));
    }
}
