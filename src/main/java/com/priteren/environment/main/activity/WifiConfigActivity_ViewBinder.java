package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ButterKnife.bind uses this to wire WifiConfigActivity. It returns the binding object.
 */
public final class WifiConfigActivity_ViewBinder implements ViewBinder<WifiConfigActivity> {
  @Override
  @SuppressWarnings("ResourceType")
  public Unbinder bind(final Finder finder, final WifiConfigActivity target, Object source) {
    return new WifiConfigActivity_ViewBinding<>(target, finder, source);
  }
}
