/*
 * Hands binding of an AirDetailActivity to AirDetailActivity_ViewBinding, whose constructor does
 * the view lookups; the returned Unbinder clears them.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AirDetailActivity_ViewBinder implements ViewBinder<AirDetailActivity> {
  @Override
  public Unbinder bind(final Finder finder, final AirDetailActivity target, Object source) {
    return new AirDetailActivity_ViewBinding<>(target, finder, source);
  }
}
