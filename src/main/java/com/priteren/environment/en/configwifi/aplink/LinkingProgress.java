package com.priteren.environment.en.configwifi.aplink;

/**
 * Steps of an AP-mode setup, in order.
 */
public enum LinkingProgress {
    /** Waiting for the phone to join the module's access point. */
    CONNECT_AP,
    /** Sending the router's SSID and password to the module. */
    CONFIG_AP,
    /** Asking the module to restart onto the router. */
    RESTART_MODULE,
    /** Asking the find server until the module is online behind the router. */
    FIND_MODULE
}
