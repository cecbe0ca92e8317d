/*
 * Fills the activity's back button, tab layout and pager fields by looking each one up in source
 * by resource id, passing the expected class and a label naming the field. unbind nulls those
 * fields and the stored target. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.priteren.environment.en.device;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class DeviceAllProbeActivityOld_ViewBinding<T extends DeviceAllProbeActivityOld> implements Unbinder {
  public T target;

  public DeviceAllProbeActivityOld_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.iv_back = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tabLayout = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'", XTabLayout.class);
    target.mViewPager = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
