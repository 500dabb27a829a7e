package com.veltebex.vphone.exception;

/** An SDK error with its code; one made from another exception has code 3 (exception). */
public class DMException extends Exception {
    private final int errorCode;

    public DMException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DMException(Throwable cause) {
        super(cause);
        // Code 3 marks a wrapped exception, and getMessage() is then the cause's toString().
        this.errorCode = 3;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
