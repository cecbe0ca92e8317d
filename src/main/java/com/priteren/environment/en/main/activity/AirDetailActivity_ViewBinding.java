/*
 * Fills the title and back views of an AirDetailActivity from a layout source, and clears both
 * again in unbind, which throws if called a second time.
 */
package com.priteren.environment.en.main.activity;

import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class AirDetailActivity_ViewBinding<T extends AirDetailActivity> implements Unbinder {
  public T target;

  public AirDetailActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;

    // Cleared after the fields so that the null check guards later calls.
    this.target = null;
  }
}
