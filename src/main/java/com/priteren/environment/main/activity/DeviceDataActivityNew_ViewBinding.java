/*
 * Fills the view fields of the device data screen from the inflated source, in one pass when the
 * binding is constructed. These are the data container, the title, the toolbar, the tv_day,
 * tv_month, tv_week, ll_time_select, tv_time, iv_back and iv_next views, and the lv_chart list. No
 * reference to the target is kept, so unbind has nothing to clear and the fields stay set.
 */
package com.priteren.environment.main.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

/**
 * Binds every view of the device data screen into the activity's fields. The layout must
 * contain all eleven ids below.
 */
public class DeviceDataActivityNew_ViewBinding<T extends DeviceDataActivityNew> implements Unbinder {

    public DeviceDataActivityNew_ViewBinding(T target, Finder finder, Object source) {
        target.ll_data = finder.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
        // mTvTitle is bound to the id tv_title and mToolbar to the id toolbar; every other field
        // has the same name as its id.
        target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);

        target.tv_day = finder.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
        target.tv_month = finder.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
        target.tv_week = finder.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
        target.ll_time_select = finder.findRequiredViewAsType(source, R.id.ll_time_select, "field 'll_time_select'", LinearLayout.class);
        target.tv_time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_back = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_next = finder.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);

        target.lv_chart = finder.findRequiredViewAsType(source, R.id.lv_chart, "field 'lv_chart'", ListView.class);
    }

    /**
     * Empty because the constructor stores no target; repeated calls do nothing and never throw.
     */
    @Override
    public void unbind() {
    }
}
