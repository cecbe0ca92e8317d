/*
 * Implements ViewBinder for FeedBackActivity by returning a new FeedBackActivity_ViewBinding,
 * whose constructor does the view lookups and whose unbind releases them.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewFinder;
import unnamed.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FeedBackActivity_ViewBinder implements ViewBinder<FeedBackActivity> {
  @Override public Unbinder bind(ViewFinder finder, FeedBackActivity target, Object source) {
    return new FeedBackActivity_ViewBinding<>(target, finder, source);
  }
}
