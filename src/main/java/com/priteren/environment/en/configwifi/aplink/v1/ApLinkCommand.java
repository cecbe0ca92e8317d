package com.priteren.environment.en.configwifi.aplink.v1;

import unnamed.PayloadField;

/**
 * One AP-link command as it goes to and comes from the module: its id and its payload.
 */
public class ApLinkCommand<T extends ApLinkPayload> {

    @PayloadField(name = "CID")
    public int id;

    @PayloadField(name = "PL")
    public T payload;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "ApLinkCommand{id=" + id + ", payload=" + payload + "}";
    }
}
