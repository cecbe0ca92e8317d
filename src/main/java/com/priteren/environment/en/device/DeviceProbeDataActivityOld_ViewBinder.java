/*
 * Creates the view binding that fills DeviceProbeDataActivityOld's bound view fields from source
 * through the given finder.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceProbeDataActivityOld_ViewBinder implements ViewBinder<DeviceProbeDataActivityOld> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceProbeDataActivityOld target, Object source) {
    return new DeviceProbeDataActivityOld_ViewBinding<>(target, finder, source);
  }
}
