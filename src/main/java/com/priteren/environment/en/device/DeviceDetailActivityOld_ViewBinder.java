/*
 * Creates the view binding for DeviceDetailActivityOld from the finder, target and source, and
 * returns it as the Unbinder.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceDetailActivityOld_ViewBinder implements ViewBinder<DeviceDetailActivityOld> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceDetailActivityOld target, Object source) {
    return new DeviceDetailActivityOld_ViewBinding<>(target, finder, source);
  }
}
