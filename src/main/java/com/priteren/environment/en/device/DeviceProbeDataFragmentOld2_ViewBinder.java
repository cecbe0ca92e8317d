/*
 * Creates a DeviceProbeDataFragmentOld2_ViewBinding from the target fragment, view finder and
 * source whenever ButterKnife binds this fragment.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceProbeDataFragmentOld2_ViewBinder implements ViewBinder<DeviceProbeDataFragmentOld2> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceProbeDataFragmentOld2 target, Object source) {
    return new DeviceProbeDataFragmentOld2_ViewBinding<>(target, finder, source);
  }
}
