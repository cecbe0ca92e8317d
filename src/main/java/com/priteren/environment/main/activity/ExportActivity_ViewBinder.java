/*
 * bind creates an ExportActivity_ViewBinding, which fills the activity's view fields immediately,
 * and returns it as the Unbinder.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExportActivity_ViewBinder implements ViewBinder<ExportActivity> {
  @Override
  public Unbinder bind(final Finder finder, final ExportActivity target, Object source) {
    return new ExportActivity_ViewBinding<>(target, finder, source);
  }
}
