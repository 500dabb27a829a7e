package com.synotor.sdk.Network.httplib;

/**
 * 描述:http文件回调
 */
public abstract class IHttpFileListener implements IHttpListener {

}
