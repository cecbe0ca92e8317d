/*
 * Binds SmartAPLinkConfigActivity's views: bind passes the finder, target and source to a new
 * SmartAPLinkConfigActivity_ViewBinding and returns it as the Unbinder.
 */
package com.priteren.environment.en.configwifi;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class SmartAPLinkConfigActivity_ViewBinder implements ViewBinder<SmartAPLinkConfigActivity> {
  @Override public Unbinder bind(ViewFinder finder, SmartAPLinkConfigActivity target, Object source) {
    return new SmartAPLinkConfigActivity_ViewBinding<>(target, finder, source);
  }
}
