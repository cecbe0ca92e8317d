/*
 * Copies each @BindView view of AddCityActivity from the source into the target's fields in the
 * constructor, naming the field in each lookup so a failed lookup can report which one. unbind
 * reverses this by nulling every field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.priteren.environment.en.city;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class AddCityActivity_ViewBinding<T extends AddCityActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  public T target;

  public AddCityActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_close = finder.findView(source, R.id.tv_close, "field 'tv_close'", TextView.class);
    target.et_search = finder.findView(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.fl_search = finder.findView(source, R.id.fl_search, "field 'fl_search'", FrameLayout.class);
    target.lv_data = finder.findView(source, R.id.lv_data, "field 'lv_data'", ListView.class);
    target.tv_null = finder.findView(source, R.id.tv_null, "field 'tv_null'", TextView.class);
    target.ll_hot_city = finder.findView(source, R.id.ll_hot_city, "field 'll_hot_city'", LinearLayout.class);
    target.tv_hot_1 = finder.findView(source, R.id.tv_hot_1, "field 'tv_hot_1'", TextView.class);
    target.tv_hot_2 = finder.findView(source, R.id.tv_hot_2, "field 'tv_hot_2'", TextView.class);
    target.tv_hot_3 = finder.findView(source, R.id.tv_hot_3, "field 'tv_hot_3'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the views be collected with their layout while the
    // activity object itself lives on.
    target.tv_close = null;
    target.et_search = null;
    target.fl_search = null;
    target.lv_data = null;
    target.tv_null = null;
    target.ll_hot_city = null;
    target.tv_hot_1 = null;
    target.tv_hot_2 = null;
    target.tv_hot_3 = null;

    this.target = null;
  }
}
