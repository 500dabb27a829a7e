/*
 * Base for serializable APDU wrappers in which each subclass carries an integer type and a secure
 * flag, both set by the constructor and read through getters.
 */
package com.veltefen.idocr.http;

import java.io.Serializable;

import net.sf.scuba.smartcards.APDUWrapper;

public abstract class BaseApdu implements Serializable, APDUWrapper {
    public boolean secure;
    public int type;

    public BaseApdu(int type, boolean secure){
        this.type = type;
        this.secure = secure;
    }
    public int getType() {
        return this.type;
    }

    public boolean isSecure() {
        return this.secure;
    }

}
