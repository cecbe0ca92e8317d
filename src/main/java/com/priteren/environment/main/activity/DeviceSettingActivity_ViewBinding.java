/*
 * Connects a DeviceSettingActivity to its layout. The constructor looks up each TextView by id and
 * stores it in the matching field, then attaches click listeners to the five setting rows, all of
 * which forward to the activity's onClick. The lookups use the required variants, so a missing id
 * or a wrong view type fails during binding, with the quoted description in the message.
 */
package com.priteren.environment.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class DeviceSettingActivity_ViewBinding<T extends DeviceSettingActivity> implements Unbinder {
  public DeviceSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    // The title and back views are bound here as well; initDataAndViews passes them to setTitle.
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.tv_device_guid = finder.findRequiredViewAsType(source, R.id.tv_device_guid, "field 'tv_device_guid'", TextView.class);
    target.tv_device_name = finder.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_power_status = finder.findRequiredViewAsType(source, R.id.tv_power_status, "field 'tv_power_status'", TextView.class);
    target.tv_logging_interval = finder.findRequiredViewAsType(source, R.id.tv_logging_interval, "field 'tv_logging_interval'", TextView.class);
    target.tv_sync_time = finder.findRequiredViewAsType(source, R.id.tv_sync_time, "field 'tv_sync_time'", TextView.class);
    // One local variable is reused for every row, since the view is only needed to attach its
    // listener.
    View view;
    view = finder.findRequiredView(source, R.id.rl_device_name, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
    // runs the re-enable step it posts. A quick double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_open_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_set_interval, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_reset_wifi, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_device_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
