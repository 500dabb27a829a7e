/*
 * Runs HTTP requests on a shared thread pool. RequestBuilder collects the URL, Gson result type,
 * listener, headers, parameters, method and timeout. request() builds an EasyHttpClient, whose
 * constructor at once wraps these in an HttpTask and queues it. The call returns before the
 * request runs, so results reach the caller only through the listener.
 */
package com.synotor.sdk.Network.httplib;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.FutureTask;

/**
 * 简单的http客户端对象
 */
public class EasyHttpClient {


    private EasyHttpClient(RequestBuilder builder) {

        HttpTask task = new HttpTask(
                builder.url,
                builder.type,
                builder.listener,
                builder.heards,
                builder.params,
                builder.method,
                builder.timeOut
        );
        // The FutureTask has a null result and is not kept, so the request cannot be awaited or
        // cancelled from here.
        FutureTask<String> futureTask = new FutureTask<>(task, null);
        ThreadPoolManager.getInstance().excute(futureTask);

    }

    public static class RequestBuilder<R> {
        private String url;
        /**
         * Unless set, a request is a GET with empty headers and params and a 20 000 ms timeout.
         */
        private String method = "GET";
        private Type type;
        private IHttpListener<R> listener;
        private HashMap<String, Object> params = new HashMap<>();
        private HashMap<String, String> heards = new HashMap<>();
        private int timeOut = 20 * 1000;


        public RequestBuilder(String url, Type type, IHttpListener<R> httpListener) {
            this.url = url;
            this.type = type;
            this.listener = httpListener;
        }

        public EasyHttpClient request() {
            return new EasyHttpClient(this);
        }

        public RequestBuilder setHeards(HashMap<String, String> heards) {
            this.heards = heards;
            return this;
        }

        public RequestBuilder setParams(HashMap<String, Object> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setRequestMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

    }

}
