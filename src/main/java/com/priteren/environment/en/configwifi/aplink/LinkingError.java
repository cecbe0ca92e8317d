package com.priteren.environment.en.configwifi.aplink;

/**
 * Why an AP-mode setup stopped: the module did not take the settings, or did not restart.
 */
public enum LinkingError {
    CONFIG_FAILED,
    RESTART_FAILED
}
