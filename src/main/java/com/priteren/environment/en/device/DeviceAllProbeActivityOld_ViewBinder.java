/*
 * Creates the view binding for DeviceAllProbeActivityOld from the finder, target and source, and
 * returns it as the Unbinder.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceAllProbeActivityOld_ViewBinder implements ViewBinder<DeviceAllProbeActivityOld> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceAllProbeActivityOld target, Object source) {
    return new DeviceAllProbeActivityOld_ViewBinding<>(target, finder, source);
  }
}
