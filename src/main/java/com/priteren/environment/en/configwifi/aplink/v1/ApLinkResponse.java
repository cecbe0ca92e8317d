/*
 * Base class for command replies that adds the RC result code and checks both that code and the
 * reply's id against the id each subclass expects.
 */
package com.priteren.environment.en.configwifi.aplink.v1;

import unnamed.PayloadField;

public abstract class ApLinkResponse <T extends ApLinkPayload> extends ApLinkCommand<T> {

    /**
     * Defaults to -1, so a reply whose RC was never filled in fails isValid, which needs 0, but
     * still counts as supported, because only 2 marks unsupported.
     */
    @PayloadField(name = "RC")
    public int resultCode = -1;

    /** Command id the response is expected to carry. */
    public abstract int originalId();

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSupported() {
        return this.resultCode != 2;
    }

    /**
     * Both tests must pass: for example, a restart reply with RC 0 and id 30008 is valid, while RC
     * 0 with any other id is not.
     */
    public boolean isValid() {
        return this.resultCode == 0 && this.getId() == this.originalId();
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{" +
                "resultCode=" + resultCode +
                "} " + super.toString();
    }

}
