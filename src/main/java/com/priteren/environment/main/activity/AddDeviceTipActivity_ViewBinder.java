/*
 * The factory ButterKnife calls to bind an AddDeviceTipActivity: it builds the
 * AddDeviceTipActivity_ViewBinding that assigns the views and the Next listener, and returns it as
 * the Unbinder.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddDeviceTipActivity_ViewBinder
    implements ViewBinder<AddDeviceTipActivity>
{
  @Override
  public Unbinder bind(final Finder finder, final AddDeviceTipActivity target, Object source) {
    return new AddDeviceTipActivity_ViewBinding<>(target, finder, source);
  }
}
