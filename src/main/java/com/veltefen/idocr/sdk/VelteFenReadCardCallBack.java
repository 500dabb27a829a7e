package com.veltefen.idocr.sdk;

/** The card link of a reader: sends one command to the card (type A or type B) and gives its reply. */
public interface VelteFenReadCardCallBack {
    /**
     * The raw command goes to the card; the card's raw reply is returned.
     */
    byte[] transceiveTypeA(byte[] data);

    byte[] transceiveTypeB(byte[] data);
}
