/*
 * Implements ViewBinder for FindPwdActivity by creating a FindPwdActivity_ViewBinding, which binds
 * the views and click listeners in its constructor.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewFinder;
import unnamed.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FindPwdActivity_ViewBinder implements ViewBinder<FindPwdActivity> {
  @Override public Unbinder bind(ViewFinder finder, FindPwdActivity target, Object source) {
    return new FindPwdActivity_ViewBinding<>(target, finder, source);
  }
}
