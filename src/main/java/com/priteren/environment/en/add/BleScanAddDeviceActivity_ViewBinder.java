/*
 * Hands binding to a new BleScanAddDeviceActivity_ViewBinding, whose constructor fills the
 * activity's view fields and whose unbind nulls them.
 */
package com.priteren.environment.en.add;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class BleScanAddDeviceActivity_ViewBinder implements ViewBinder<BleScanAddDeviceActivity> {
  @Override public Unbinder bind(ViewFinder finder, BleScanAddDeviceActivity target, Object source) {
    return new BleScanAddDeviceActivity_ViewBinding<>(target, finder, source);
  }
}
