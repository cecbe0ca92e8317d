/*
 * Fills the six view fields of BleScanAddDeviceActivityOld by looking each id up in source through
 * the finder, then returns Unbinder.EMPTY, so unbinding leaves every field pointing at its view.
 */
package com.priteren.environment.en.add;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewBinder;
import unnamed.ViewFinder;

/**
 * Binds the six view fields (the older title-bar ids of activity_scan_add_device); listeners are
 * set in initDataAndViews, so there is nothing to unbind.
 */
public final class BleScanAddDeviceActivityOld_ViewBinder implements ViewBinder<BleScanAddDeviceActivityOld> {
  @Override public Unbinder bind(ViewFinder finder, BleScanAddDeviceActivityOld target, Object source) {
    // Three fields are filled from ids under other names: tv_title from title, tv_back from back
    // and iv_right from right_button.
    target.tv_title = finder.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.back, "field 'tv_back'", TextView.class);
    target.iv_right = finder.findRequiredViewAsType(source, R.id.right_button, "field 'iv_right'", ImageView.class);
    target.iv_scan = finder.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.lv_device = finder.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", ListView.class);
    target.btn_connect = finder.findRequiredViewAsType(source, R.id.btn_connect, "field 'btn_connect'", Button.class);
    return Unbinder.EMPTY;
  }
}
