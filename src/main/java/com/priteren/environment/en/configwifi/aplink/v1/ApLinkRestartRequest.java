/*
 * Restart command, sent with id 30007 and carrying only the base MAC payload.
 */
package com.priteren.environment.en.configwifi.aplink.v1;

public class ApLinkRestartRequest extends ApLinkCommand<ApLinkPayload> {

    public ApLinkRestartRequest() {
        this.setId(30007);
    }

}
