/*
 * Binds a DeviceProbeDataFragmentOld by constructing its ViewBinding, which fills the fragment's
 * view fields right away, and returns that binding as the Unbinder that later clears them.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceProbeDataFragmentOld_ViewBinder implements ViewBinder<DeviceProbeDataFragmentOld> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceProbeDataFragmentOld target, Object source) {
    return new DeviceProbeDataFragmentOld_ViewBinding<>(target, finder, source);
  }
}
