/*
 * Fills the title, back and list view fields of ExportActivity by id in the constructor and clears
 * them in unbind. Each id must resolve to a view of the stated type. unbind also nulls its own
 * target, so a second call throws IllegalStateException.
 */
package com.priteren.environment.main.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.environment.en.R;

public class ExportActivity_ViewBinding<T extends ExportActivity> implements Unbinder {
  protected T target;

  public ExportActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.smlv_file = finder.findRequiredViewAsType(source, R.id.smlv_file, "field 'smlv_file'", SwipeMenuListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_title = null;
    target.tv_back = null;
    target.smlv_file = null;
    this.target = null;
  }
}
