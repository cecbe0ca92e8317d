/*
 * Creates DeviceProbeDataActivityNew's view binding from the finder, target and source, and
 * returns it as an Unbinder for later release.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceProbeDataActivityNew_ViewBinder implements ViewBinder<DeviceProbeDataActivityNew> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceProbeDataActivityNew target, Object source) {
    return new DeviceProbeDataActivityNew_ViewBinding<>(target, finder, source);
  }
}
