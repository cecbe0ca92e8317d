/*
 * Hands binding of a DeviceDataActivityOld to a new DeviceDataActivityOld_ViewBinding built from
 * the finder and source; the Unbinder it returns undoes the binding.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceDataActivityOld_ViewBinder implements ViewBinder<DeviceDataActivityOld> {
  @Override
  public Unbinder bind(final Finder finder, final DeviceDataActivityOld target, Object source) {
    return new DeviceDataActivityOld_ViewBinding<>(target, finder, source);
  }
}
