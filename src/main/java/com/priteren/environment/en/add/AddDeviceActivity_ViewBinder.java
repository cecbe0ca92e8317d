/*
 * Creates the view binding for an AddDeviceActivity by passing the finder, target and source to
 * the binding's constructor, which does every view lookup.
 */
package com.priteren.environment.en.add;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class AddDeviceActivity_ViewBinder implements ViewBinder<AddDeviceActivity> {
  @Override public Unbinder bind(ViewFinder finder, AddDeviceActivity target, Object source) {
    return new AddDeviceActivity_ViewBinding<>(target, finder, source);
  }
}
