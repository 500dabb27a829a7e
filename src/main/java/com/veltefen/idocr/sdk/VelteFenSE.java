/*
 * Declares what a card reader offers: reading identity cards from an NFC Tag, an Intent or a
 * card-link callback, reading travel documents with their access-key fields, switching NFC reader
 * mode, starting and stopping the read loop, and release.
 */
package com.veltefen.idocr.sdk;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

/** An eID card reader, as {@link VelteFenSEFactory} gives it. */
public interface VelteFenSE {
    void disableReaderMode();

    void enableReaderMode(NfcAdapter mAdapter, Activity that);

    void setDeviceType(int deviceType);

    void readCard(int readBit, VelteFenReadCardCallBack cardCallBack);

    void readWalletEC(String namespace, String pubkeyDN);

    /**
     * The two readTravel forms take the same key fields and differ only in how the card is
     * reached.
     */
    void readTravel(VelteFenReadCardCallBack travelCallBack, String mrzNumber, String birthDay, String dataDate, boolean able);

    void readIDCard(Tag info);

    void readTravel(Tag info, String mrzNumber, String birthDay, String dataDate, boolean able);

    void readIDCard(Intent intent);

    void setReadLength(int maxBufLen);

    void setReadAlways(boolean readAlways);

    void startReadCard();

    void stopReadCard();

    void release();
}
