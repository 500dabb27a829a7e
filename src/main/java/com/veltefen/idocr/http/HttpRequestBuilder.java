/*
 * Collects url, tag, body and callback on one lazily created shared builder and, on send, wraps
 * them in an HttpPostTask that runs on a small thread pool.
 */
package com.veltefen.idocr.http;

import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Setters write into the shared singleton and return it, so url, tag, body and callback persist
 * across requests until a later caller overwrites them.
 */
public class HttpRequestBuilder {
    public   static  HttpRequestBuilder instance;
    public  static  HttpRequestBuilder getInstance() {
        if (instance == null) {
            synchronized (HttpRequestBuilder.class) {
                if (instance == null) {

                    instance = new HttpRequestBuilder();
                }
            }
        }
        return instance;
    }
    public String url;
    public HttpCallback callback;
    public String tag;
    public  String body;

    /**
     * Runs 3 core and at most 5 threads, drops idle extra threads after 1 second, and queues at
     * most 100 tasks; beyond that, execute throws RejectedExecutionException under the default
     * policy.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100));
    public HttpRequestBuilder setBody(String body){
        this.body=body;
        return instance;
    }
    public HttpRequestBuilder setUrl(String url) {
        this.url = url;
        LogUtil.log("Http URL  "+url);
        return instance;
    }
    public  HttpRequestBuilder setTag(String tag){
        // A null or empty tag falls back to eidtag.
        if(TextUtils.isEmpty(tag)){
            tag="eidtag";
        }
        this.tag=tag;
        return instance;
    }
    public HttpRequestBuilder setCallback(HttpCallback callback) {
        this.callback = callback;
        return instance;
    }

    public void send() {
        // Reads the fields at call time, so later setter calls do not change a task that is
        // already queued.
        HttpPostTask task = new HttpPostTask(url,tag,body, callback);
        executor.execute(task);
    }
}
