/*
 * Copies one request's settings into a new HttpService at construction. When a pool thread runs
 * the task, it calls that service's excute with the stored result type, so each task owns its own
 * service.
 */
package com.synotor.sdk.Network.httplib;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 描述:http任务
 */
public class HttpTask<R> implements Runnable {
    private HttpService mHttpService;
    private Type mType;

    public HttpTask(String url, Type type, IHttpListener<R> httpListener, HashMap<String, String> heards, HashMap<String, Object> params, String method, int
            timeout) {
        mHttpService = new HttpService();
        mHttpService.setUrl(url);
        mHttpService.setHttpListener(httpListener);
        mHttpService.setRequestMethod(method);
        mHttpService.setRequestHeards(heards);
        mHttpService.setRequestParams(params);
        mHttpService.setRequestTimeout(timeout);
        mType = type;
    }

    @Override
    public void run() {
        mHttpService.excute(mType);
    }

}
