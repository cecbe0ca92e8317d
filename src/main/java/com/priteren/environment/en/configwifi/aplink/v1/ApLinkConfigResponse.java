package com.priteren.environment.en.configwifi.aplink.v1;

/**
 * The module's answer to the settings; its payload carries the module's MAC.
 */
public class ApLinkConfigResponse extends ApLinkResponse<ApLinkPayload> {

    @Override
    public int originalId() {
        return 30006;
    }

}
