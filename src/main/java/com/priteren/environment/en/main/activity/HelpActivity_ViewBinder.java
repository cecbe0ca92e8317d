package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.c0;
import unnamed.d0;

// Generated code from Butter Knife. Do not modify!
public final class HelpActivity_ViewBinder implements d0<HelpActivity> {
  /**
   * Builds the binding that fills the activity's view fields from source.
   */
  @Override public Unbinder bind(c0 finder, HelpActivity target, Object source) {
    return new HelpActivity_ViewBinding<>(target, finder, source);
  }
}
