package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewFinder;
import unnamed.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class HelpActivity_ViewBinder implements ViewBinder<HelpActivity> {
  /**
   * Builds the binding that fills the activity's view fields from source.
   */
  @Override public Unbinder bind(ViewFinder finder, HelpActivity target, Object source) {
    return new HelpActivity_ViewBinding<>(target, finder, source);
  }
}
