/*
 * Copies six views of the BLE scan-and-add screen from the inflated source into the activity's
 * fields when the binding is constructed. unbind later sets those fields to null, so the activity
 * no longer holds its views. The binding keeps its target only until unbind, and a second unbind
 * throws.
 */
package com.priteren.environment.en.add;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

/**
 * Binds only the six view fields. Click and item handlers are set in initDataAndViews, so unbind
 * has no listener to detach.
 */
public class BleScanAddDeviceActivity_ViewBinding<T extends BleScanAddDeviceActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means unbind has already run.
   */
  public T target;

  public BleScanAddDeviceActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_right = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.iv_scan = finder.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.lv_device = finder.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", ListView.class);
    target.btn_connect = finder.findRequiredViewAsType(source, R.id.btn_connect, "field 'btn_connect'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_right = null;
    target.tv_back = null;
    target.iv_scan = null;
    target.lv_device = null;
    target.btn_connect = null;

    // Clearing the target is what makes a repeated unbind fail the check above rather than null
    // the fields a second time.
    this.target = null;
  }
}
