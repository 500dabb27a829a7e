/*
 * Describes a server either by IP and port or by domain alone, each with a text label, and has
 * fixed preset instances. Fields are final and set once by one of two constructors, which fill the
 * unused fields with empty strings. Every instance, presets included, is appended to a shared
 * static Vector on construction. ChangeServerUtil's setters read IP, port and domain from one
 * instance.
 */
package com.ixnotia.utils;

import java.util.Vector;

/**
 * Static initializers run in text order, so SERVERS must stay declared above the presets; if it
 * were moved below them, their constructors would find it null and class loading would fail.
 */
public class ServerContainer {

    /**
     * 所有初始化的对象放到这个Vector中
     */
    private static Vector<ServerContainer> SERVERS = new Vector<ServerContainer>();

    private final String serverIp;
    private final String serverPort;
    private final String serverDomain;
    private final String serverDes;

    /**
     * 预置的各个服务器
     */
    public static final ServerContainer IXNOTIA_VIDEO_SERVER = new ServerContainer("203.0.113.10", "55060", "北辰音视频服务器");
    public static final ServerContainer YIJU_VIDEO_SERVER = new ServerContainer("203.0.113.11", "55060", "青禾音视频服务器");

    public static final ServerContainer IXNOTIA_APP_SERVER = new ServerContainer("203.0.113.12", "8099", "北辰应用服务器");
    public static final ServerContainer IXNOTIA_HUAWEI_APP_SERVER = new ServerContainer("203.0.113.13", "8099", "北辰华为测试服务器");
    public static final ServerContainer YIJU_APP_SERVER = new ServerContainer("203.0.113.14", "8099", "青禾应用服务器");
    public static final ServerContainer ZY_APP_SERVER = new ServerContainer("203.0.113.15", "8099", "云帆应用服务器");
    public static final ServerContainer SMART_TALK_APP_SERVER = new ServerContainer("203.0.113.16", "8099", "新加波Nimbus应用服务器");
    public static final ServerContainer CHONGQING_JINKE_APP_SERVER = new ServerContainer("203.0.113.17", "8099", "重庆星河应用服务器");

    public ServerContainer(String ip, String port, String des) {
        this.serverIp = ip;
        this.serverPort = port;
        this.serverDes = des;
        this.serverDomain = "";
        // Vector.addElement is synchronized, and the list keeps a reference to each instance for
        // the life of the class.
        SERVERS.addElement(this);
    }

    /**
     * 使用域名的服务器
     *
     * @param domain 主动输入的域名
     * @param des    描述
     */
    public ServerContainer(String domain, String des) {
        this.serverIp = "";
        this.serverPort = "";
        this.serverDes = des;
        this.serverDomain = domain;
        SERVERS.addElement(this);
    }

    // 获取IP
    public String getServerIp() {
        return serverIp;
    }

    // 获取端口
    public String getServerPort() {
        return serverPort;
    }

    // 获取服务器地址
    public String getServer() {
        return "http://" + serverIp + ":" + serverPort;
    }

    // 获取域名
    public String getServerDomain() {
        return serverDomain;
    }

    @Override
    public String toString() {
        // serverDomain is not printed, so a domain-only instance shows only empty IP and port plus
        // its label.
        return "ServerContainer{" +
                "serverIp='" + serverIp + '\'' +
                ", serverPort='" + serverPort + '\'' +
                ", serverDes='" + serverDes + '\'' +
                '}';
    }
}
