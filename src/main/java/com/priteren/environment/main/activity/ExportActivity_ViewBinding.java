package com.priteren.environment.main.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.environment.en.R;

public class ExportActivity_ViewBinding<T extends ExportActivity> implements Unbinder {
  public ExportActivity_ViewBinding(T target, Finder finder, Object source) {
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.smlv_file = finder.findRequiredViewAsType(source, R.id.smlv_file, "field 'smlv_file'", SwipeMenuListView.class);
  }
}
