// Stand-in for hiflying smartlink's SmartLinkedModule (not on Maven Central): the device that answered, its MAC and address.
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private final String mac;
    private final String ip;

    public SmartLinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mac + ", ip=" + ip + "}";
    }
}
