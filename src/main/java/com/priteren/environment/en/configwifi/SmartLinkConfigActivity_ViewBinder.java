/*
 * Creates a SmartLinkConfigActivity_ViewBinding for the target; the returned Unbinder later clears
 * the views and click listeners it set.
 */
package com.priteren.environment.en.configwifi;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class SmartLinkConfigActivity_ViewBinder implements ViewBinder<SmartLinkConfigActivity> {

    @Override
    public Unbinder bind(ViewFinder finder, SmartLinkConfigActivity target, Object source) {
        return new SmartLinkConfigActivity_ViewBinding<>(target, finder, source);
    }
}
