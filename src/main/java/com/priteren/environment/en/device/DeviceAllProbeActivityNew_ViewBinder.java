/*
 * Creates the view binding for DeviceAllProbeActivityNew from the finder, target and source, and
 * returns it as the Unbinder.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceAllProbeActivityNew_ViewBinder implements ViewBinder<DeviceAllProbeActivityNew> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceAllProbeActivityNew target, Object source) {
    return new DeviceAllProbeActivityNew_ViewBinding<>(target, finder, source);
  }
}
