package com.norveno.im.data;

/**
 * 一个 IM 服务器的登录地址：域、IP、端口
 */
public class BALoginServerInfo {

    private String ssid;
    private String ip;
    private int port;

    public BALoginServerInfo() {
    }

    public BALoginServerInfo(String ssid, String ip, int port) {
        this.ssid = ssid;
        this.ip = ip;
        this.port = port;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
