package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Wires WifiConfigActivity, the earlier name of WifiConfigActivityNew. It returns the binding object.
 */
public final class WifiConfigActivity_ViewBinder implements ViewBinder<WifiConfigActivityNew> {
  @Override
  @SuppressWarnings("ResourceType")
  public Unbinder bind(final Finder finder, final WifiConfigActivityNew target, Object source) {
    return new WifiConfigActivity_ViewBinding<>(target, finder, source);
  }
}
