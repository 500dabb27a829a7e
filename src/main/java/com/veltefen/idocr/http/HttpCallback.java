package com.veltefen.idocr.http;

/**
 * Both methods run on the thread that runs HttpPostTask.
 */
public interface HttpCallback {
    /** errorCode is a number: the HTTP status, or -1 when the server could not be reached. */
    void onFail(String errorCode);

    /** type is the request's tag, body the server's answer. */
    void onSuccess(String type, String body);
}
