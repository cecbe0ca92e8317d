/*
 * Gives Butter Knife the binding for EspConfigActivity by passing the target and view source to
 * EspConfigActivity_ViewBinding.
 */
package com.priteren.environment.en.configwifi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class EspConfigActivity_ViewBinder implements ViewBinder<EspConfigActivity> {
  @Override
  public Unbinder bind(Finder finder, EspConfigActivity target,
      Object source) {
    return new EspConfigActivity_ViewBinding<>(target, finder, source);
  }
}
