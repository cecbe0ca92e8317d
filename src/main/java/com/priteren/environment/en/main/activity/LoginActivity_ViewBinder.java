/*
 * Returns a new LoginActivity_ViewBinding for the target, which finds its views and attaches click
 * handlers through the finder.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override public Unbinder bind(ViewFinder finder, LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<>(target, finder, source);
  }
}
