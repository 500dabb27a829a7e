/*
 * Holds app-wide constants: a switchable server selection, relative API paths for two endpoint
 * families, storage key strings and hook-status values. The mutable static logo decides which host
 * getDOMAIN and getUrlBase return. Both methods read it again on every call and keep no result, so
 * it has to be set before either is called.
 */
package com.veltebex.vphone.config;

public class DMConstants {
    /**
     * Not final, so any code can reassign it at runtime, and readers see the current value rather
     * than a copy fixed when they were compiled.
     */
    public static String PORT = "55060";
    public static final String SUCCESS = "success";
    /**
     * Already carries a query string, so any extra parameter must be appended with an ampersand,
     * not a question mark.
     */
    public static final String UPLOAD_CRASH_URL = "/veltebex/app/file/logs?type=doorphone";//上传日志
    /**
     * Selector read by getDOMAIN and getUrlBase. It defaults to 0, which takes the fallback branch
     * in both methods. It is public and non-final, so setting it changes the server for every
     * later call.
     */
    public static int logo=0;
    /**
     * Selector values compared against logo. Only YJ and the values 3 to 6 have branches of their
     * own.
     */
    private static final int IXNOTIA = 0;
    private static final int YJ=1;
    public static final int YOHO=2;
    private static final int ZY=3;
    private static final int SMART_TALK =4;
    private static final int ChongQing_JinKe =5;
    private static final int IXNOTIA_HUAWEI=6;
    /**
     * Two-way choice: only logo equal to YJ (1) yields the first host. Every other value,
     * including the default 0 and unknown ones, yields the second.
     */
    public static String getDOMAIN(){
        if (logo==YJ){
            return "203.0.113.1";
        } else{
            return "203.0.113.2";
        }
    }
    /**
     * Picks an absolute base URL by logo, always on port 8099. YOHO (2) has no branch, so logo 2
     * gets the same default as 0. An unlisted value such as 7 also reaches the final else.
     */
    public static String getUrlBase(){
        if (logo==YJ){
            return "http://customer1.example:8099";
        }  else if (logo==ZY){
            return "http://203.0.113.3:8099";
        }else if(logo==SMART_TALK){
            return "http://203.0.113.4:8099";
        }else if(logo==ChongQing_JinKe){
            return "http://203.0.113.5:8099";
        }else if(logo==IXNOTIA_HUAWEI){
            return "http://203.0.113.6:8099";
        }else{
            return "http://203.0.113.7:8099";//默认是8099端口
        }
    }
    /**
     * Endpoint paths are relative: they start with a slash and hold no scheme or host. This first
     * family sits under /veltebex/vphone, except logout, which is under /appUserSdk.
     */
    public static final String URL_LOGIN2VPHONE ="/veltebex/vphone/login";          //账户登录
    public static final String URL_LOGOUT = "/appUserSdk/logout";                               //账户登出
    public static final String URL_CALLVPHONE = "/veltebex/vphone/call";           //呼叫
    public static final String URL_REMOTE_CONTROL = "/veltebex/vphone/remote_control";                   //远程开门
    public static final String URL_CALL_EVENT = "/veltebex/vphone/event";                     //请求呼入
    public static final String URL_WHITELIST = "/veltebex/vphone/whitelist";                  //添加白名单
    public static final String URL_MODIFY_ANDROID_INFO = "/veltebex/vphone/login/info";          //修改手机Android信息

    /**
     * Second family, split between /appUserSdk for account and notification calls and
     * /appVideoSipSdk for call, door and device calls. Unlike the first family, it has a
     * device-info path but no whitelist path.
     */
    public static final String URL_LOGIN2VPHONE_VERSION2 ="/appUserSdk/login";
    public static final String URL_CALLVPHONE_VERSION2 = "/appVideoSipSdk/callAccount";           //呼叫
    public static final String URL_REMOTE_CONTROL_VERSION2 = "/appVideoSipSdk/remoteOpenDoor";
    public static final String URL_DEVICEINFO_VERSION2 = "/appVideoSipSdk/getDeviceInfo";
    public static final String URL_CALL_EVENT_VERSION2 = "/appVideoSipSdk/uploadCallEventLog";
    public static final String URL_GET_RECENT_CALL_NOTIFICATION = "/appUserSdk/getLateCallingPushMsg";//获取最近的呼叫通知
    public static final String URL_REMOVE_RECENT_CALL_NOTIFICATION = "/appUserSdk/deleteRedisAppUserSdkAccount";//移除最近的呼叫通知
    public static final String URL_MODIFY_ANDROID_INFO_VERSION2 = "/appUserSdk/uploadLoginInfo";          //修改手机Android信息

    public static final String IS_TAG_SET_SUCCESS = "is_tag_set_success";
    //app存储的地方
    public static final String DM_PREF_DISPLAYNAME = "dm_displayname";               //userAgent  显示的名称
    public static final String DM_CPU_API = "dm_cpu_api";                             //cpu 架构
    public static final String DM_PREF_DEVSN = "dm_devsn";                            //设备SN
    public static final String DM_PREF_INITIALIZATION = "dm_pref_initialization";     //是否初始化
    public static final String DM_PREF_LOCALPORT ="dm_pref_localport";                  //本地端口
    public static final String DM_LOGIN_ACCOUNT = "dm_loginaccount";                   //登录账号
    public static final String DM_PREF_ISLOGINSUCCESS = "dm_isloginsuccess";          //是否登录成功
    public static final String DM_PREF_AUDIOCODEC = "dm_audiocodec";                 //音频编码格式
    public static final String DM_PREF_VIDEOCODEC = "dm_videocodec";                //视频编码格式
    public static final String DM_ACCESS_TOKEN = "dm_access_token";                 //后台设置的访问参数
    public static final String DM_MICRO_GAIN = "dm_mic_gain";                       //麦克风增益
    public static final String DM_PLAY_GAIN = "dm_ply_gain";                        //喇叭增益
    public static final String DM_ECHOCANCELLATION = "dm_echoCancellation";         //回声消除
    public static final String DM_EC_DELAY = "dm_ec_delay";                         //回声消除延时
    public static final String DM_PREF_ENABLEVIDEO = "dm_pref_enablevideo";            //摄像头开关
    public static final String DM_LOGIN_ACCOUNT_TYPE = "dm_login_account_type";         //登录类型
    public static final String DM_PREF_AUTOACCEPT = "dm_autoAccept";                   //自动接听
    public static final String DM_AUTO_LOGIN = "dm_auto_login";                      //自动登录
    public static final String DM_PUSH_TOKEN = "dm_push_token";                          //推送token
    public static final String DM_PREF_BLACKLIST = "dm_blacklist";                        //黑名单列表
    public static final String DM_PREF_VIDEOSIZE = "dm_videosize";                        //分辨率设置
    public static final String DM_PREF_CAMERAID = "dm_set_cameraid";                      //摄像头ID
    public static final String DM_PREF_VIDEOROTATION = "dm_set_videoRotation";            //视频旋转角度
    public static final String DM_PREF_VIDEOFRAMERATE = "dm_videoFrameRate";              //视频帧率
    public static final String DM_PREF_CALL_REMINDER = "dm_call_reminder";                //来电提醒
    /**
     * These two keys, and the keepalive key below, lack the dm_ prefix used by most others.
     */
    public static final String DM_VOIP_ACCOUNT = "voip_account";                          //账号
    public static final String DM_VOIP_PWD = "voip_pwd";                                  //密码
    public static final String DM_APPID = "dm_appid";
    public static final String DM_APPSECRET = "dm_appsecret";
    public static final String DM_CONFIG_KEEPALIVE_PERIOD = "keepalive_period";
    public static final String DM_PREF_HASSURFACE = "dm_hasSurface";                            //surface设置

    public static final int NETWORK = 1;
    public static final int LOCAL = 2;

    public static final String ACTION_HOOK_STATUS = "cn.ixnotia.manager.hookstatus";
    public static final String ACTION_HOOK_STATUS2 = "cn.kaer.pstn.hookstatus";
    public static final int HOOK_ON = 1;
    public static final int HOOK_OFF = 0;

}
