package com.priteren.environment.en.configwifi.aplink;

/**
 * A module that joined the router after AP-mode setup: its MAC and its address there.
 */
public class LinkedModule {

    private final String mac;
    private final String ip;

    public LinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "LinkedModule{mac=" + mac + ", ip=" + ip + "}";
    }
}
