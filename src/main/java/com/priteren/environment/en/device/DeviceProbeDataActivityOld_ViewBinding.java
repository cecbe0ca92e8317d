/*
 * Assigns the ten views behind DeviceProbeDataActivityOld's @BindView fields and clears them again
 * on unbind. The constructor keeps the target and looks up each id in source with
 * findRequiredView, passing the field name and expected class. unbind nulls the same fields and
 * then the target, so calling it a second time throws IllegalStateException instead of touching
 * the activity again.
 */
package com.priteren.environment.en.device;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;
import com.priteren.environment.en.widget.MyLineChart;

import unnamed.ViewFinder;

public class DeviceProbeDataActivityOld_ViewBinding<T extends DeviceProbeDataActivityOld> implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are already cleared.
   */
  public T target;

  public DeviceProbeDataActivityOld_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    // Every lookup uses findRequiredView with the expected view class, so the activity's layout
    // must contain each of these ids.
    target.iv_finish = finder.findRequiredView(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
    target.tv_probe_name = finder.findRequiredView(source, R.id.tv_probe_name, "field 'tv_probe_name'", TextView.class);
    target.tv_probe_value = finder.findRequiredView(source, R.id.tv_probe_value, "field 'tv_probe_value'", TextView.class);
    target.tv_probe_unit = finder.findRequiredView(source, R.id.tv_probe_unit, "field 'tv_probe_unit'", TextView.class);
    target.tv_tip = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_time = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.lc_data = finder.findRequiredView(source, R.id.lc_data, "field 'lc_data'", MyLineChart.class);
    target.ll_limit = finder.findRequiredView(source, R.id.ll_limit, "field 'll_limit'", LinearLayout.class);
    target.iv_back = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_next = finder.findRequiredView(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls exactly the fields the constructor assigned, in the same order.
    target.iv_finish = null;
    target.tv_probe_name = null;
    target.tv_probe_value = null;
    target.tv_probe_unit = null;
    target.tv_tip = null;
    target.tv_time = null;
    target.lc_data = null;
    target.ll_limit = null;
    target.iv_back = null;
    target.iv_next = null;

    this.target = null;
  }
}
