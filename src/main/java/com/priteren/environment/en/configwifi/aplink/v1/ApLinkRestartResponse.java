/*
 * Restart reply; isValid accepts it only when its id is 30008.
 */
package com.priteren.environment.en.configwifi.aplink.v1;

public class ApLinkRestartResponse extends ApLinkResponse<ApLinkPayload> {

    @Override
    public int originalId() {
        return 30008;
    }

}
