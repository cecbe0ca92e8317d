/*
 * Binding factory for the activity: bind creates a BleConfigWifiActivity_ViewBinding that connects
 * the target's annotated views, looked up in source through the finder.
 */
package com.priteren.environment.en.configwifi;

import butterknife.Unbinder;

import unnamed.ViewFinder;
import unnamed.ViewBinder;

public final class BleConfigWifiActivity_ViewBinder implements ViewBinder<BleConfigWifiActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, BleConfigWifiActivity target, Object source) {
    return new BleConfigWifiActivity_ViewBinding<>(target, finder, source);
  }
}
