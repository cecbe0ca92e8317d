/*
 * Gives ButterKnife a binder that builds a DeviceSettingActivity_ViewBinding for the given target
 * and source on each bind call.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceSettingActivity_ViewBinder implements ViewBinder<DeviceSettingActivity> {
  @Override public Unbinder bind(Finder finder, DeviceSettingActivity target,
      Object source) {
    return new DeviceSettingActivity_ViewBinding<>(target, finder, source);
  }
}
