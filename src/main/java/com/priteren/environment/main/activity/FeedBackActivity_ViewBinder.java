/*
 * bind creates a FeedBackActivity_ViewBinding, which fills the activity's view fields immediately,
 * and returns it as the Unbinder.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedBackActivity_ViewBinder implements ViewBinder<FeedBackActivity> {
  @Override
  public Unbinder bind(final Finder finder, final FeedBackActivity target, Object source) {
    return new FeedBackActivity_ViewBinding<>(target, finder, source);
  }
}
