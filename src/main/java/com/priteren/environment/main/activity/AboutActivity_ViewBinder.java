/*
 * The factory ButterKnife uses for AboutActivity: bind builds the AboutActivity_ViewBinding that
 * assigns the activity's view fields, and returns it as the Unbinder.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder
    implements ViewBinder<AboutActivity>
{
  @Override
  public Unbinder bind(final Finder finder, final AboutActivity target, Object source) {
    return new AboutActivity_ViewBinding<>(target, finder, source);
  }
}
