/*
 * Creates the view binding for DeviceDetailActivityNewWifi from the finder, target and source, and
 * returns it as the Unbinder.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceDetailActivityNewWifi_ViewBinder implements ViewBinder<DeviceDetailActivityNewWifi> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceDetailActivityNewWifi target, Object source) {
    return new DeviceDetailActivityNewWifi_ViewBinding<>(target, finder, source);
  }
}
