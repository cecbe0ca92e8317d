/*
 * Creates the view binding for an AddDeviceTypeActivity; the binding's constructor does all view
 * lookups for that activity.
 */
package com.priteren.environment.en.add;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class AddDeviceTypeActivity_ViewBinder implements ViewBinder<AddDeviceTypeActivity> {
  @Override public Unbinder bind(ViewFinder finder, AddDeviceTypeActivity target, Object source) {
    return new AddDeviceTypeActivity_ViewBinding<>(target, finder, source);
  }
}
