package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

/**
 * Creates the UserCenterActivity_ViewBinding for a target, and that binding is the Unbinder later
 * used to clear what it installed.
 */
public final class UserCenterActivity_ViewBinder implements ViewBinder<UserCenterActivity> {
  @Override public Unbinder bind(ViewFinder finder, final UserCenterActivity target, Object source) {
    return new UserCenterActivity_ViewBinding<>(target, finder, source);
  }
}
