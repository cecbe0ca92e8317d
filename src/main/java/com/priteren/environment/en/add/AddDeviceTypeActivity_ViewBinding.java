/*
 * Binds an AddDeviceTypeActivity's title, back, right icon, Bluetooth and manual views from its
 * layout. No click listeners are set here, because the activity attaches them itself in
 * initDataAndViews. unbind nulls the same five fields and drops the target.
 */
package com.priteren.environment.en.add;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class AddDeviceTypeActivity_ViewBinding<T extends AddDeviceTypeActivity> implements Unbinder {
  public T target;

  public AddDeviceTypeActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.iv_right = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_ble = finder.findRequiredViewAsType(source, R.id.tv_ble, "field 'tv_ble'", TextView.class);
    target.tv_manual = finder.findRequiredViewAsType(source, R.id.tv_manual, "field 'tv_manual'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.iv_right = null;
    target.tv_ble = null;
    target.tv_manual = null;

    this.target = null;
  }
}
