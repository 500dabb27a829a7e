package com.synotor.sdk.Network.httplib;

/**
 * 描述: 网络状态监听器
 */
public interface IHttpListener<R> {
    /**
     * 请求到数据的回调
     *
     * @param result 请求到的结果
     */
    void onSuccess(R result);

    /**
     * 请求数据失败的回调
     *
     * @param code  错误代码
     * @param error 错误描述
     */
    void onFail(int code, String error);


}
