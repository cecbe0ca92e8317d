/*
 * Used by ButterKnife's binding lookup to create the view binding for SmartLinkConfigActivity,
 * passing target, finder and source through unchanged.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmartLinkConfigActivity_ViewBinder implements ViewBinder<SmartLinkConfigActivity> {
  @Override
  public Unbinder bind(Finder finder, SmartLinkConfigActivity target, Object source) {
    return new SmartLinkConfigActivity_ViewBinding<>(target, finder, source);
  }
}
