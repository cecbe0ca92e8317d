/*
 * Gives ButterKnife the binding step for MyCityActivity: bind builds a MyCityActivity_ViewBinding
 * and returns it as the Unbinder.
 */
package com.priteren.environment.en.city;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class MyCityActivity_ViewBinder implements ViewBinder<MyCityActivity> {
  @Override public Unbinder bind(ViewFinder finder, MyCityActivity target, Object source) {
    return new MyCityActivity_ViewBinding<>(target, finder, source);
  }
}
