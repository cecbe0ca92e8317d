/*
 * Adapts the ViewBinder interface for DeviceProbeDataFragmentNew by creating a binding that fills
 * the fragment's view fields now and clears them on unbind.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceProbeDataFragmentNew_ViewBinder implements ViewBinder<DeviceProbeDataFragmentNew> {
  @Override public Unbinder bind(ViewFinder finder, DeviceProbeDataFragmentNew target, Object source) {
    return new DeviceProbeDataFragmentNew_ViewBinding<>(target, finder, source);
  }
}
