/*
 * Hands back a binding that fills the help screen's three TextViews and its WebView and can later
 * clear them.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HelpActivity_ViewBinder implements ViewBinder<HelpActivity> {
    @Override
    public Unbinder bind(Finder finder, HelpActivity target, Object source) {
        return new HelpActivity_ViewBinding<>(target, finder, source);
    }
}
