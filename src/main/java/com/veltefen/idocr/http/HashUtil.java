package com.veltefen.idocr.http;

import org.bouncycastle.crypto.digests.SM3Digest;

public class HashUtil {
    /** The SM3 digest of data, as upper-case hex. */
    public static String sm3(byte[] data) {
        // A new digest on each call, so calls share no state. The result is 32 bytes, or 64 hex
        // digits.
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return CodecUtil.bytesToHex(hash);
    }
}
