/*
 * Assigns MainActivity's toolbar, title, weather, air-quality, list and layout view fields by
 * looking up each id in the source through the Finder and casting the view to the field's type. No
 * click listeners are attached, so unbind only has to null the nineteen view fields and drop the
 * target. Calling unbind twice throws.
 */
package com.priteren.environment.main.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind clears it, so a repeat call is caught.
   */
  protected T target;

  /**
   * Every lookup is required: a missing id or a view of another type ends binding with an error
   * naming the field, so the layout must contain all nineteen ids.
   */
  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ll_main = finder.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.iv_left_menu = finder.findRequiredViewAsType(source, R.id.iv_left_menu, "field 'iv_left_menu'", ImageView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.iv_location = finder.findRequiredViewAsType(source, R.id.iv_location, "field 'iv_location'", ImageView.class);
    target.iv_right = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_temp = finder.findRequiredViewAsType(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
    target.tv_temperature_unit = finder.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tv_temperature_unit'", TextView.class);
    target.tv_weather_string = finder.findRequiredViewAsType(source, R.id.tv_weather_string, "field 'tv_weather_string'", TextView.class);
    target.tv_temp_max = finder.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tv_temp_max'", TextView.class);
    target.tv_temp_min = finder.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tv_temp_min'", TextView.class);
    target.tv_now_hum = finder.findRequiredViewAsType(source, R.id.tv_now_hum, "field 'tv_now_hum'", TextView.class);
    target.tv_now_pres = finder.findRequiredViewAsType(source, R.id.tv_now_pres, "field 'tv_now_pres'", TextView.class);
    target.tv_now_wind_sc = finder.findRequiredViewAsType(source, R.id.tv_now_wind_sc, "field 'tv_now_wind_sc'", TextView.class);
    target.ll_air = finder.findRequiredViewAsType(source, R.id.ll_air, "field 'll_air'", LinearLayout.class);
    target.tv_pm25 = finder.findRequiredViewAsType(source, R.id.tv_pm25, "field 'tv_pm25'", TextView.class);
    target.tv_air = finder.findRequiredViewAsType(source, R.id.tv_air, "field 'tv_air'", TextView.class);
    // The list view must be an XRecyclerView from the com.jcodecraeer library, since the lookup
    // casts it to that class and a plain RecyclerView would not pass.
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", XRecyclerView.class);
    target.ll_tips = finder.findRequiredViewAsType(source, R.id.ll_tips, "field 'll_tips'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The null check turns a second unbind into an IllegalStateException instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views once unbind runs.
    target.ll_main = null;
    target.mToolbar = null;
    target.iv_left_menu = null;
    target.mTvTitle = null;
    target.iv_location = null;
    target.iv_right = null;
    target.tv_temp = null;
    target.tv_temperature_unit = null;
    target.tv_weather_string = null;
    target.tv_temp_max = null;
    target.tv_temp_min = null;
    target.tv_now_hum = null;
    target.tv_now_pres = null;
    target.tv_now_wind_sc = null;
    target.ll_air = null;
    target.tv_pm25 = null;
    target.tv_air = null;
    target.mRvList = null;
    target.ll_tips = null;

    this.target = null;
  }
}
