/*
 * Hands back a binding that fills the activity's six TextView fields from source and can clear
 * them later.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import unnamed.ViewBinder;

public final class KnowAirActivity_ViewBinder implements ViewBinder<KnowAirActivity> {
    @Override
    public Unbinder bind(Finder finder, KnowAirActivity target, Object source) {
        return new KnowAirActivity_ViewBinding<>(target, finder, source);
    }
}
