/*
 * Binds an ExportActivity by creating its ViewBinding, which fills the view fields and is returned
 * as the Unbinder.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class ExportActivity_ViewBinder implements ViewBinder<ExportActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, ExportActivity target, Object source) {
    return new ExportActivity_ViewBinding<>(target, finder, source);
  }
}
