/*
 * Hands each bind request for AddCityByMapActivity to AddCityByMapActivity_ViewBinding, which
 * assigns the views and returns the Unbinder that clears them.
 */
package com.priteren.environment.en.city;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import unnamed.ViewBinder;

public final class AddCityByMapActivity_ViewBinder implements ViewBinder<com.priteren.environment.en.city.AddCityByMapActivity> {
  @Override public Unbinder bind(Finder finder, com.priteren.environment.en.city.AddCityByMapActivity target, Object source) {
    return new com.priteren.environment.en.city.AddCityByMapActivity_ViewBinding<>(target, finder, source);
  }
}
