/*
 * Fills HelpActivity's three text views and its WebView by id, and clears the same four fields in
 * unbind.
 */
package com.priteren.environment.en.main.activity;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

// Generated code from Butter Knife. Do not modify!
public class HelpActivity_ViewBinding<T extends HelpActivity> implements Unbinder {
  /**
   * Nulled by unbind, so a later unbind call fails the check below instead of clearing the fields
   * twice.
   */
  public T target;

  public HelpActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.tv_right = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    // The webView field is bound from the wv_help id, so the field name and the layout id differ.
    target.webView = finder.findRequiredViewAsType(source, R.id.wv_help, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.tv_right = null;
    target.webView = null;

    this.target = null;
  }
}
