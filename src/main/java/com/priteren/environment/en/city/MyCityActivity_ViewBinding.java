/*
 * Connects the view fields of MyCityActivity to its layout: the constructor looks up each view by
 * id in source and writes it into the target, and unbind clears the same fields again.
 */
package com.priteren.environment.en.city;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class MyCityActivity_ViewBinding<T extends MyCityActivity> implements Unbinder {
  /**
   * Held until unbind sets it to null.
   */
  public T target;

  public MyCityActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    // Each lookup passes the view id, a label naming the field and the view class expected for it.
    target.iv_close = finder.find(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.iv_add = finder.find(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.et_search = finder.find(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.lv_data = finder.find(source, R.id.lv_data, "field 'lv_data'", SwipeMenuListView.class);
    target.tv_null = finder.find(source, R.id.tv_null, "field 'tv_null'", TextView.class);
    target.ll_current_location = finder.find(source, R.id.ll_current_location, "field 'll_current_location'", LinearLayout.class);
    target.tv_current_city_name = finder.find(source, R.id.tv_current_city_name, "field 'tv_current_city_name'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_close = null;
    target.iv_add = null;
    target.et_search = null;
    target.lv_data = null;
    target.tv_null = null;
    target.ll_current_location = null;
    target.tv_current_city_name = null;

    this.target = null;
  }
}
