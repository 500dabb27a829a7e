/*
 * Static helpers: an MD5 hex digest of a string, a fixed list of two ARM ABI names, and a check
 * for whether a named process is among the running app processes.
 */
package com.veltebex.vphone.api;

import android.app.ActivityManager;
import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

    /**
     * Null or empty input, or a missing MD5 provider, gives the empty string; otherwise the result
     * is 32 lowercase hex characters. getBytes uses the platform default charset, so non-ASCII
     * input hashes in that encoding.
     */
    public static String md5(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();

            messageDigest.update(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            return "";
        }

        byte[] byteArray = messageDigest.digest();

        StringBuilder md5StrBuff = new StringBuilder();

        for (byte b : byteArray) {
            // Masking with 0xff maps the signed byte to 0..255, so byte -1 becomes ff rather than
            // ffffffff. Single digits are padded, so 0x0a gives 0a.
            String hex = Integer.toHexString(b & 0xff);

            if (hex.length() == 1) {
                hex = "0" + hex;
            }

            md5StrBuff.append(hex);
        }
        return md5StrBuff.toString();
    }

    public static ArrayList<String> getSupportedAbis() {
        ArrayList<String> abis = new ArrayList<>();
        abis.add("armeabi-v7a");
        abis.add("arm64-v8a");


        return abis;
    }

    public static boolean isProcessRunning(Context context, String process) {
        boolean result = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // Same answer as AppUtils.isAppAlive, but this loop keeps scanning after a match and logs
        // nothing.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.processName.equals(process)) {
                result = true;
            }
        }

        return result;
    }
}
