/*
 * Checks permissions and, when any is missing, runs a one-shot request flow in a helper activity.
 * getPermission answers at once with code 0 if every name passes isGranted; otherwise it stores
 * the callback in a static slot and starts PermissionActivity with the names. The activity splits
 * the missing names into runtime ones and special ones (those with a settings screen). It requests
 * the runtime names first, then opens one settings screen after another. It ends through
 * finishWith, which calls answer; answer takes the slot and clears it. isGranted is the single
 * check that the fast path, the status report and the activity all use.
 */
package com.example.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the permission module. A request that needs the user goes through
 * {@link PermissionActivity}, which asks for the runtime permissions, then opens the settings screen of each
 * special permission (overlay, all-files access), and answers the callback once.
 */
public class permissionControl {
    /**
     * On success the permission argument is every requested name joined with commas; on denial it
     * is the single name that stopped the flow.
     */
    public interface CommandCallback {
        /** code: 0 granted, 1 denied, 2 denied and not to be asked again. */
        void onSendCommand(String permission, int code);
    }

    /**
     * Intent extra key that carries the String[] from getPermission to
     * PermissionActivity.onCreate.
     */
    static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Callback of the request in flight; being static, it outlives the activity that answers it,
     * and it holds one callback at a time.
     */
    private static CommandCallback pending;

    /**
     * Example: if CAMERA and RECORD_AUDIO are both granted, the callback gets their full names
     * joined by a comma with code 0, and no screen opens.
     */
    public static void getPermission(Activity activity, String[] permissions, CommandCallback callback) {
        if (missing(activity, permissions).isEmpty()) {
            callback.onSendCommand(String.join(",", permissions), 0);
            return;
        }
        // Must be stored before the activity starts, because the activity's answer reads this
        // slot.
        pending = callback;
        activity.startActivity(new Intent(activity, PermissionActivity.class).putExtra(EXTRA_PERMISSIONS, permissions));
    }

    /**
     * Only checks, never requests; duplicate names collapse into one key.
     */
    public static JSONObject getPermissionstatus(Activity activity, String[] permissions) {
        JSONObject status = new JSONObject();
        for (String permission : permissions) {
            status.put(permission, isGranted(activity, permission) ? "authorized" : "unauthorized");
        }
        return status;
    }

    /**
     * Opens this package's entry in the system app-details settings; nothing is reported back.
     */
    public static void startPermissionActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * Keeps the input order, so the activity asks in the caller's order.
     */
    static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) missing.add(permission);
        }
        return missing;
    }

    /**
     * The overlay and all-files permissions are not reported through checkSelfPermission, so they
     * are checked through their own APIs; these cases must match the ones in settingsAction.
     */
    static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return Settings.canDrawOverlays(context);
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return Environment.isExternalStorageManager();
            default:
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** The settings screen where the user grants a special permission, or null for a runtime permission. */
    static String settingsAction(String permission) {
        switch (permission) {
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
            default:
                return null;
        }
    }

    /**
     * Clears the slot before calling, so a callback that starts a new request gets a fresh slot;
     * with nothing pending this does nothing.
     */
    static void answer(String permission, int code) {
        CommandCallback callback = pending;
        pending = null;
        if (callback != null) callback.onSendCommand(permission, code);
    }

    /** Asks for the missing permissions of one request and answers it once. */
    public static class PermissionActivity extends Activity {
        /**
         * Holds all requested names, not only the missing ones; nextSpecial joins them for the
         * success answer.
         */
        private String[] permissions;
        /**
         * Special permissions still to visit, in order; the head is the screen now open, and
         * onActivityResult removes it.
         */
        private final List<String> special = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            List<String> runtime = new ArrayList<>();
            // Example: [CAMERA, SYSTEM_ALERT_WINDOW], neither granted, gives runtime [CAMERA] and
            // special [SYSTEM_ALERT_WINDOW]; CAMERA is asked first and the overlay screen comes
            // after.
            for (String permission : missing(this, permissions)) {
                (settingsAction(permission) == null ? runtime : special).add(permission);
            }
            // With no runtime names it goes straight to the settings screens; if none are left
            // either, it answers 0.
            if (runtime.isEmpty()) {
                nextSpecial();
            } else {
                requestPermissions(runtime.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            String denied = null;
            for (int i = 0; i < requested.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
                if (!shouldShowRequestPermissionRationale(requested[i])) {
                    finishWith(requested[i], 2);
                    return;
                }
                if (denied == null) denied = requested[i];
            }
            if (denied != null) {
                finishWith(denied, 1);
            } else {
                nextSpecial();
            }
        }

        /**
         * Opens the head without removing it; once the list is empty it reports success.
         */
        private void nextSpecial() {
            if (special.isEmpty()) {
                finishWith(String.join(",", permissions), 0);
            } else {
                startActivityForResult(new Intent(settingsAction(special.get(0)), Uri.parse("package:" + getPackageName())), 2);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Any activity result counts as a return from the head's screen; the result code is
            // ignored and the grant is checked again, and one refusal ends the whole flow.
            String permission = special.remove(0);
            if (isGranted(this, permission)) {
                nextSpecial();
            } else {
                finishWith(permission, 1);
            }
        }

        /**
         * The answer comes after finish, and answer clears the pending slot.
         */
        private void finishWith(String permission, int code) {
            finish();
            answer(permission, code);
        }
    }
}
