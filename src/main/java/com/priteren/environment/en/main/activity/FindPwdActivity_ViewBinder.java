package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.c0;
import unnamed.d0;

// Generated code from Butter Knife. Do not modify!
public final class FindPwdActivity_ViewBinder implements d0<FindPwdActivity> {
  /**
   * Builds the binding that fills the fields and wires both click handlers.
   */
  @Override public Unbinder bind(c0 finder, FindPwdActivity target, Object source) {
    return new FindPwdActivity_ViewBinding<>(target, finder, source);
  }
}
