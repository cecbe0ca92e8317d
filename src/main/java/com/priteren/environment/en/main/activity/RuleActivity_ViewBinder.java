/*
 * Creates the RuleActivity_ViewBinding that fills the activity's view fields, returning it as the
 * Unbinder that later clears them.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class RuleActivity_ViewBinder implements ViewBinder<RuleActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, RuleActivity target, Object source) {
    return new RuleActivity_ViewBinding<>(target, finder, source);
  }
}
