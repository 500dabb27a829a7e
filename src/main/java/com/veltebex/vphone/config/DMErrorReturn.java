/*
 * Integer result codes: 0 for success, 1 to 9 for account, token, data, network, video and
 * registration outcomes, and 802 to 826 for parameter and state errors. There are also 601, 666
 * and 999, plus 18 and 19 as door-open status values. Every value is distinct, so each code maps
 * back to one name, and a new code needs a value not yet taken.
 */
package com.veltebex.vphone.config;

public class DMErrorReturn {
    public static final int SUCCESS = 0;
    public static final int ERROR_OTHER_ACCOUNT_LOGGED_IN = 1;//另一设备登录该用户
    public static final int ERROR_SDK_TOKEN = 2;
    public static final int ERROR_DATA = 3;
    public static final int ERROR_NETWORK_CONNECTION_ERROR = 4;
    public static final int ERROR_VIDEO_UNKNOW_ERROR = 5;
    public static final int ERROR_RegistrationProgress = 6;
    public static final int ERROR_RegistrationNone = 7;
    public static final int ERROR_RegistrationCleared = 8;
    public static final int ERROR_RegistrationFailed = 9;
    public static final int ERROR_UNINITIALIZED = 805;
    public static final int ERROR_WRONG_PARA_VIDEOSIZE = 804;
    public static final int ERROR_WRONG_PARA_ANGLE = 803;
    public static final int ERROR_WRONG_PARA_CAMERAID = 802;
    public static final int ERROR_NOT_LOGGED_ON = 806;
    public static final int ERROR_NOT_ON_THE_PHONE = 807;
    public static final int ERROR_WRONG_PARA_CODECMIME = 808;
    public static final int ERROR_CONTEXT_IS_NULL = 809;
    public static final int ERROR_WRONG_EXIT_WHEN_CLEAR_PROXYCONFIG = 810;
    public static final int ERROR_WRONG_PARA_SECOND = 811;
    /**
     * Valued 826 though it is declared among the 81x codes. This block is not in numeric order, so
     * check every value before adding one.
     */
    public static final int ERROR_OPENDOOR_TIMEOUT = 826;                    //开门超时
    public static final int ERROR_WRONG_PARA_LOCALPORT = 812;
    public static final int ERROR_SERVICE_NOT_READY = 820;
    public static final int ERROR_WITHOUT_VIDEO_ACCOUNT = 822;               //无视频服务器账号
    public static final int ERROR_UNBOUND_VPHONE_ACCOUNT = 821;             //无绑定视频用户账号
    public static final int ERROR_PARA_NULL = 824;                           //参数为null
    public static final int ERROR_CPUABI_NOT_SUPPORT = 823;
    public static final int ERROR_ACCESS_TOKEN_NULL = 825;
    public static final int ERROR_DMVPHONE_DMVPHONE_MANAGER_DESTORYED = 601;
    public static final int ERROR_UNKNOW = 999;
    public static final int ERROR_DMVPHONECOREEXCEPTION = 666;
    /**
     * Door status values share the int space with the error codes without overlapping any of them.
     */
    public static final int OPEN_DOOR_SUCCESS = 18;                                             //开门状态，成功
    public static final int OPEN_DOOR_FAILURE = 19;                                             //开门状态，失败
}
