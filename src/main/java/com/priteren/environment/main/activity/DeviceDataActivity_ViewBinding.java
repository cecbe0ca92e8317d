/*
 * Assigns the view fields of a DeviceDataActivity target by resolving each layout id through the
 * Finder and casting it to the field's widget type, with all binding done inside the constructor.
 */
package com.priteren.environment.main.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class DeviceDataActivity_ViewBinding<T extends DeviceDataActivity> implements Unbinder {

    /**
     * Every lookup is required, so a layout without any of these ids fails here, and the error
     * carries the quoted field name.
     */
    public DeviceDataActivity_ViewBinding(T target, Finder finder, Object source) {
        target.ll_data = finder.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);

        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
        target.tv_right = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);

        target.lv_chart = finder.findRequiredViewAsType(source, R.id.lv_chart, "field 'lv_chart'", ListView.class);

        target.tv_time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_back = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_next = finder.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
    }

    /**
     * Left empty, so the bound fields are not cleared when unbinding.
     */
    @Override
    public void unbind() {
    }
}
