/*
 * Connects nine views of DeviceDetailActivityNewWifi to its public fields. The constructor looks
 * each one up in source by resource id through the ViewFinder, passing the expected view class and
 * a label naming the field. unbind reverses this by setting every field and the stored target to
 * null, so the binding no longer holds those views.
 */
package com.priteren.environment.en.device;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class DeviceDetailActivityNewWifi_ViewBinding<T extends DeviceDetailActivityNewWifi> implements Unbinder {
  public T target;

  /**
   * Each lookup depends on the layout in source containing that id with a view of the stated
   * class.
   */
  public DeviceDetailActivityNewWifi_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.iv_back = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_device_name = finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.iv_signalStrength = finder.findRequiredView(source, R.id.iv_signalStrength, "field 'iv_signalStrength'", ImageView.class);
    target.iv_battery = finder.findRequiredView(source, R.id.iv_battery, "field 'iv_battery'", ImageView.class);
    target.tv_device_guid = finder.findRequiredView(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
    target.lv_probe = finder.findRequiredView(source, R.id.lv_probe, "field 'lv_probe'", ListView.class);
    target.tv_instructions = finder.findRequiredView(source, R.id.tv_instructions, "field 'tv_instructions'", TextView.class);
    target.tv_setting = finder.findRequiredView(source, R.id.tv_setting, "field 'tv_setting'", TextView.class);
    target.tv_export = finder.findRequiredView(source, R.id.tv_export, "field 'tv_export'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as a bound flag: null means unbind already ran, and a second call throws
    // IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_device_name = null;
    target.iv_signalStrength = null;
    target.iv_battery = null;
    target.tv_device_guid = null;
    target.lv_probe = null;
    target.tv_instructions = null;
    target.tv_setting = null;
    target.tv_export = null;

    this.target = null;
  }
}
