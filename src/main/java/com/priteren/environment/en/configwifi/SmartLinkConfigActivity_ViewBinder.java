package com.priteren.environment.en.configwifi;

import butterknife.Unbinder;

import unnamed.c0;
import unnamed.d0;

/**
 * Creates the binding that fills this activity's view fields.
 */
public final class SmartLinkConfigActivity_ViewBinder implements d0<SmartLinkConfigActivity> {

    @Override
    public Unbinder bind(c0 finder, SmartLinkConfigActivity target, Object source) {
        return new SmartLinkConfigActivity_ViewBinding<>(target, finder, source);
    }
}
