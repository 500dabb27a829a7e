package com.veltefen.idocr.http;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Hex and text codecs of the reader protocol, and the ids a read is sent under. */
public class CodecUtil {
    /**
     * Null gives "" rather than throwing. Each byte becomes two upper-case digits, so {0x0A, 0xFF}
     * gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }

    /**
     * Every two digits make one byte, and an odd last digit is dropped. "0aFF" gives {0x0A, 0xFF}.
     * A pair that is not hex throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** An APDU command written as hex, spaces allowed. */
    public static byte[] parseHex(String hex) {
        // Whitespace is removed before parsing, so "00 A4 04 00" gives 4 bytes.
        return hexToBytes(hex.replaceAll("\\s", ""));
    }

    public static String stringToHex(String text) {
        return bytesToHex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hexToString(String hex) {
        return bytesToString(hexToBytes(hex));
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Padding of n hex digits F. */
    public static String fillString(int n) {
        // An n of zero or less gives "".
        StringBuilder fill = new StringBuilder();
        for (int i = 0; i < n; i++) fill.append('F');
        return fill.toString();
    }

    /** A time in milliseconds as the 16 hex digits of the packet's time field. */
    public static String formatTime(long time) {
        // Zero-padded to 16 digits, so 1000 gives "00000000000003E8". A negative time prints as
        // its 16-digit two's complement.
        return String.format("%016X", time);
    }

    public static boolean isIp(String host) {
        return host != null && host.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    public static String getHostAddress(String host) throws UnknownHostException {
        // For a host name this may resolve over the network and block.
        return InetAddress.getByName(host).getHostAddress();
    }

    /** The secure element id: the stored encrypted DID behind a 2-digit prefix, else the DID, else "". */
    public static String getSeid(Context context, String did) {
        // A stored DID wins over the did argument.
        String stored = DidStore.load(context);
        if (!stored.isEmpty()) return "01" + stored;
        return did == null ? "" : did;
    }

    /** The request id: snType and the date (8 digits), then the stored encrypted DID or this device's id. */
    public static String getReqId(Context context, String did, int snType) {
        // snType % 100 keeps two digits, so 3 gives "03" and 123 gives "23". Then comes today's
        // yyMMdd in the default time zone.
        String prefix = String.format(Locale.US, "%02d", snType % 100) + new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        String stored = DidStore.load(context);
        if (!stored.isEmpty()) return prefix + stored;
        // ANDROID_ID is used only when did is null; an empty did is kept. If both are null, the
        // answer is "" with no prefix.
        String deviceId = did != null ? did : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId == null ? "" : prefix + deviceId;
    }

    /** All of a card file, as hex. */
    public static String readStream(InputStream in) throws IOException {
        // A null stream gives "". Otherwise the whole stream is read into memory.
        if (in == null) return "";
        return bytesToHex(in.readAllBytes());
    }
}
