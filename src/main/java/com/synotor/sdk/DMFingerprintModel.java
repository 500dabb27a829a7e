package com.synotor.sdk;

import java.util.ArrayList;

/** One person's fingerprints for a controller. */
public class DMFingerprintModel {
    public String identity;
    public String startDate;
    public String endDate;
    /**
     * One byte array for each fingerprint of this identity.
     */
    public ArrayList<byte[]> fingerprintdatas;
}
