/*
 * Creates the view binding for DeviceDetailActivityNew from the finder, target and source, and
 * returns it as the Unbinder.
 */
package com.priteren.environment.en.device;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class DeviceDetailActivityNew_ViewBinder implements ViewBinder<DeviceDetailActivityNew> {
  @Override
  public Unbinder bind(ViewFinder finder, DeviceDetailActivityNew target, Object source) {
    return new DeviceDetailActivityNew_ViewBinding<>(target, finder, source);
  }
}
