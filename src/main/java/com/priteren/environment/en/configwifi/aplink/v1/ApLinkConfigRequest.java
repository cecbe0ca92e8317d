package com.priteren.environment.en.configwifi.aplink.v1;

import unnamed.PayloadField;

/**
 * Hands the module the router's SSID and password, and the key and time it registers with at the
 * find server once it is online there.
 */
public class ApLinkConfigRequest extends ApLinkCommand<ApLinkConfigRequest.Payload> {

    public ApLinkConfigRequest(String ssid, String password, String servKey, String time) {
        this.setId(30005);
        Payload payload = new Payload();
        payload.ssid = ssid;
        payload.password = password;
        payload.servKey = servKey;
        payload.time = time;
        this.setPayload(payload);
    }

    public static class Payload extends ApLinkPayload {

        @PayloadField(name = "SSID")
        public String ssid;

        @PayloadField(name = "PWD")
        public String password;

        @PayloadField(name = "ServKey")
        public String servKey;

        @PayloadField(name = "Time")
        public String time;
    }
}
