package com.priteren.environment.en.city;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

/** Simple ViewBinder which applies `findViewById` for each field annotated with {@code @BindView}. */
public final class AddCityActivity_ViewBinder implements ViewBinder<AddCityActivity> {
  /**
   * Returns a binding that fills the annotated fields. Calling unbind on it clears them again.
   */
  @Override
  public Unbinder bind(ViewFinder finder, AddCityActivity target, Object source) {
    return new AddCityActivity_ViewBinding<>(target, finder, source);
  }
}
