/*
 * Binds an AirDetailActivity by creating its ViewBinding, which fills the title fields and is
 * returned for later unbinding.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class AirDetailActivity_ViewBinder implements ViewBinder<AirDetailActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, AirDetailActivity target, Object source) {
    return new AirDetailActivity_ViewBinding<>(target, finder, source);
  }
}
