/*
 * Adapts the ViewBinder interface for DeviceProbeDataFragmentNew2 by passing the finder, fragment
 * and source straight to a new binding, which both fills and later clears the fragment's views.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceProbeDataFragmentNew2_ViewBinder implements ViewBinder<DeviceProbeDataFragmentNew2> {
  @Override public Unbinder bind(ViewFinder finder, DeviceProbeDataFragmentNew2 target, Object source) {
    return new DeviceProbeDataFragmentNew2_ViewBinding<>(target, finder, source);
  }
}
