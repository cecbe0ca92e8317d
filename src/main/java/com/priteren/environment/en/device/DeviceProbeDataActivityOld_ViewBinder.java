package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.c0;
import unnamed.d0;

/**
 * Creates the binding that fills the target's view fields from the source.
 */
public final class DeviceProbeDataActivityOld_ViewBinder implements d0<DeviceProbeDataActivityOld> {
  @Override
  public Unbinder bind(c0 finder, DeviceProbeDataActivityOld target, Object source) {
    return new DeviceProbeDataActivityOld_ViewBinding<>(target, finder, source);
  }
}
