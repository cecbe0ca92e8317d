/*
 * Looks up sixteen views in a source by resource id and stores them in the same-named fields of a
 * DeviceProbeDataFragmentNew2. The constructor does every lookup at once and keeps the fragment in
 * target. unbind nulls each field the constructor set and then target itself, so each binding can
 * be unbound only once.
 */
package com.priteren.environment.en.device;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;
import com.priteren.environment.en.widget.MyLineChart;

import unnamed.ViewFinder;

public class DeviceProbeDataFragmentNew2_ViewBinding<T extends DeviceProbeDataFragmentNew2> implements Unbinder {
  /**
   * The fragment being filled; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  public T target;

  /**
   * The same source goes to every lookup, and each call pairs an id with the widget class the
   * field expects plus a quoted name of that field.
   */
  public DeviceProbeDataFragmentNew2_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_probe_name = finder.findView(source, R.id.tv_probe_name, "field 'tv_probe_name'", TextView.class);
    target.tv_probe_value = finder.findView(source, R.id.tv_probe_value, "field 'tv_probe_value'", TextView.class);
    target.tv_probe_unit = finder.findView(source, R.id.tv_probe_unit, "field 'tv_probe_unit'", TextView.class);
    target.tv_tip = finder.findView(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_time = finder.findView(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // lc_data is requested as the project's MyLineChart class rather than a stock widget, matching
    // the field's declared type.
    target.lc_data = finder.findView(source, R.id.lc_data, "field 'lc_data'", MyLineChart.class);
    target.ll_limit = finder.findView(source, R.id.ll_limit, "field 'll_limit'", LinearLayout.class);
    target.ll_upper_limit = finder.findView(source, R.id.ll_upper_limit, "field 'll_upper_limit'", LinearLayout.class);
    target.tv_upper_limit = finder.findView(source, R.id.tv_upper_limit, "field 'tv_upper_limit'", TextView.class);
    // Upper and lower limits are bound as parallel triples of container, label and SeekBar; a new
    // limit row needs all three added here and cleared in unbind.
    target.sb_upper_limit = finder.findView(source, R.id.sb_upper_limit, "field 'sb_upper_limit'", SeekBar.class);
    target.ll_lower_limit = finder.findView(source, R.id.ll_lower_limit, "field 'll_lower_limit'", LinearLayout.class);
    target.tv_lower_limit = finder.findView(source, R.id.tv_lower_limit, "field 'tv_lower_limit'", TextView.class);
    target.sb_lower_limit = finder.findView(source, R.id.sb_lower_limit, "field 'sb_lower_limit'", SeekBar.class);
    target.iv_back = finder.findView(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_next = finder.findView(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
    target.iv_level = finder.findView(source, R.id.iv_level, "field 'iv_level'", ImageView.class);
  }

  @Override public void unbind() {
    // Reads target into a local once so the null check and every clear below act on the same
    // reference.
    T target = this.target;
    // A second unbind fails fast with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears exactly the sixteen fields set in the constructor, so any field added there must also
    // be nulled here or the fragment keeps a view reference.
    target.tv_probe_name = null;
    target.tv_probe_value = null;
    target.tv_probe_unit = null;
    target.tv_tip = null;
    target.tv_time = null;
    target.lc_data = null;
    target.ll_limit = null;
    target.ll_upper_limit = null;
    target.tv_upper_limit = null;
    target.sb_upper_limit = null;
    target.ll_lower_limit = null;
    target.tv_lower_limit = null;
    target.sb_lower_limit = null;
    target.iv_back = null;
    target.iv_next = null;
    target.iv_level = null;

    // Nulling target last marks this binding spent and drops its hold on the fragment.
    this.target = null;
  }
}
