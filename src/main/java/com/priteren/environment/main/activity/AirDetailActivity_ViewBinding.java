/*
 * Fills the two TextView fields of an AirDetailActivity from the given source and clears them on
 * unbind. target is kept so that unbind knows which instance to clear.
 */
package com.priteren.environment.main.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class AirDetailActivity_ViewBinding<T extends AirDetailActivity> implements Unbinder {
  protected T target;

  public AirDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;

    this.target = null;
  }
}
