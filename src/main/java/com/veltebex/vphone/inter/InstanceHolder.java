package com.veltebex.vphone.inter;

/**
 * Description：单例持有类
 */

class InstanceHolder {
    //同步初始化单例
    static final VoipSessionManager instance = new VoipSessionManager();
}
