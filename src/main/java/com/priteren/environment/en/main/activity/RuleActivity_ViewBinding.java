/*
 * Assigns RuleActivity's title, toolbar, progress bar and WebView fields from the layout by id
 * when constructed. No listeners are attached, so unbind only nulls those four fields and then
 * target; because target is checked first, a second unbind throws IllegalStateException.
 */
package com.priteren.environment.en.main.activity;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class RuleActivity_ViewBinding<T extends RuleActivity> implements Unbinder {
  public T target;

  public RuleActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.pg1 = finder.findRequiredViewAsType(source, R.id.progressBar1, "field 'pg1'", ProgressBar.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.webview_request, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mToolbar = null;
    target.pg1 = null;
    target.webView = null;

    this.target = null;
  }
}
