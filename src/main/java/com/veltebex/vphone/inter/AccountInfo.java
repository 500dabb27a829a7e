/*
 * Holds the login account, password and server, along with the VoipSessionManager passed in when
 * it is created.
 */
package com.veltebex.vphone.inter;

/**
 * Description：账号信息封装类
 */

class AccountInfo {
    /**
     * 登录信息
     */
    String account, password, server;

    final VoipSessionManager manager;

    AccountInfo(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }
}
