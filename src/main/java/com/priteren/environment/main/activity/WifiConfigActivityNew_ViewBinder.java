/*
 * Hands ButterKnife a WifiConfigActivityNew_ViewBinding, whose constructor does all view lookups
 * and click wiring for the activity.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WifiConfigActivityNew_ViewBinder implements ViewBinder<WifiConfigActivityNew> {
  @Override
  @SuppressWarnings("ResourceType")
  public Unbinder bind(final Finder finder, final WifiConfigActivityNew target, Object source) {
    return new WifiConfigActivityNew_ViewBinding<>(target, finder, source);
  }
}
