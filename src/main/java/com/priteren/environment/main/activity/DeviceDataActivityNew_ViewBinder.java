/*
 * Hands ButterKnife a DeviceDataActivityNew_ViewBinding built from the target activity, finder and
 * source, returned as its Unbinder.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceDataActivityNew_ViewBinder implements ViewBinder<DeviceDataActivityNew> {
  @Override
  public Unbinder bind(Finder finder, DeviceDataActivityNew target, Object source) {
    return new DeviceDataActivityNew_ViewBinding<>(target, finder, source);
  }
}
