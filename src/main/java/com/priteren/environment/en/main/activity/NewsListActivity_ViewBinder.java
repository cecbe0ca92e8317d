/*
 * Creates the NewsListActivity_ViewBinding that fills a NewsListActivity's view fields and returns
 * it as the Unbinder that clears them.
 */
package com.priteren.environment.en.main.activity;

import butterknife.Unbinder;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class NewsListActivity_ViewBinder implements ViewBinder<NewsListActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, NewsListActivity target, Object source) {
    return new NewsListActivity_ViewBinding<>(target, finder, source);
  }
}
