/*
 * The factory ButterKnife calls to bind an AddDeviceActivity: it builds the
 * AddDeviceActivity_ViewBinding that assigns the views and the click listener, and returns it as
 * the Unbinder.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddDeviceActivity_ViewBinder
    implements ViewBinder<AddDeviceActivity>
{
  @Override
  public Unbinder bind(final Finder finder, final AddDeviceActivity target, Object source) {
    return new AddDeviceActivity_ViewBinding<>(target, finder, source);
  }
}
