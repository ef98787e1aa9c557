package com.bellelin.basdk.data;

/**
 * Address of the IM server.
 */
public class BAServerInfo {

    private final String ip;
    private final int port;

    public BAServerInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
