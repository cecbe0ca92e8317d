/*
 * Creates the view binding for an AddDeviceTipActivity; the binding's constructor does all view
 * lookups and the click wiring.
 */
package com.priteren.environment.en.add;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class AddDeviceTipActivity_ViewBinder implements ViewBinder<AddDeviceTipActivity> {
  @Override public Unbinder bind(ViewFinder finder, AddDeviceTipActivity target, Object source) {
    return new AddDeviceTipActivity_ViewBinding<>(target, finder, source);
  }
}
