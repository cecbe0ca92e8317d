/*
 * Fills the title, back and file-list fields of an ExportActivity from a layout source by resource
 * id and class. unbind nulls those three fields and forgets the activity, so a second call throws.
 */
package com.priteren.environment.en.main.activity;

import android.widget.TextView;

import butterknife.Unbinder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class ExportActivity_ViewBinding<T extends ExportActivity> implements Unbinder {
  public T target;

  public ExportActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    // The list is returned as the swipe-menu list class, which the activity needs for its swipe
    // buttons.
    target.smlv_file = finder.findRequiredView(source, R.id.smlv_file, "field 'smlv_file'", SwipeMenuListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.smlv_file = null;

    this.target = null;
  }
}
