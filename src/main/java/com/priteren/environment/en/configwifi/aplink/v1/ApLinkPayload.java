/*
 * Holds a device MAC address, bound to the payload field named MAC, with a plain getter and
 * setter.
 */
package com.priteren.environment.en.configwifi.aplink.v1;

import unnamed.PayloadField;

public class ApLinkPayload {

    @PayloadField(name = "MAC")
    public String MAC;

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }
}
