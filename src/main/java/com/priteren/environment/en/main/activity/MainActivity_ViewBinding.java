/*
 * Fills fourteen view fields of a MainActivity by looking each one up by resource id through the
 * ViewFinder. The fields run from the toolbar and title to the weather images, temperature texts,
 * a swipe-refresh layout, an expandable list and a tips panel. No listeners are attached, so
 * unbind only nulls the same fourteen fields and then its own target reference. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.priteren.environment.en.main.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; it is cleared as the last step of unbind.
   */
  public T target;

  public MainActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    // The third argument names the field being assigned, but nothing here checks it against the
    // field on the left, so it must be kept in step by hand when a field is renamed.
    target.mToolbar = finder.findView(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.iv_left_menu = finder.findView(source, R.id.iv_left_menu, "field 'iv_left_menu'", ImageView.class);
    target.mTvTitle = finder.findView(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.iv_location = finder.findView(source, R.id.iv_location, "field 'iv_location'", ImageView.class);
    target.iv_right = finder.findView(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.iv_weather_bg = finder.findView(source, R.id.iv_weather_bg, "field 'iv_weather_bg'", ImageView.class);
    target.iv_weather = finder.findView(source, R.id.iv_weather, "field 'iv_weather'", ImageView.class);
    target.tv_des = finder.findView(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    target.tv_temper_detail = finder.findView(source, R.id.tv_temper_detail, "field 'tv_temper_detail'", TextView.class);
    target.tv_temp = finder.findView(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
    target.tv_temperature_unit = finder.findView(source, R.id.tv_temperature_unit, "field 'tv_temperature_unit'", TextView.class);
    target.srl_fresh = finder.findView(source, R.id.srl_fresh, "field 'srl_fresh'", SwipeRefreshLayout.class);
    target.elv_data = finder.findView(source, R.id.elv_data, "field 'elv_data'", ExpandableListView.class);
    target.ll_tips = finder.findView(source, R.id.ll_tips, "field 'll_tips'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a repeat call fails here before it touches the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.iv_left_menu = null;
    target.mTvTitle = null;
    target.iv_location = null;
    target.iv_right = null;
    target.iv_weather_bg = null;
    target.iv_weather = null;
    target.tv_des = null;
    target.tv_temper_detail = null;
    target.tv_temp = null;
    target.tv_temperature_unit = null;
    target.srl_fresh = null;
    target.elv_data = null;
    target.ll_tips = null;

    this.target = null;
  }
}
