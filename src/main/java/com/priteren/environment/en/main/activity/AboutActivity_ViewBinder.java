/*
 * Binds an AboutActivity by creating its ViewBinding, which fills the view fields at once and is
 * returned as the Unbinder.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class AboutActivity_ViewBinder implements ViewBinder<AboutActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, AboutActivity target, Object source) {
    return new AboutActivity_ViewBinding<>(target, finder, source);
  }
}
