/*
 * Connects the view fields of a DeviceProbeDataActivityNew to views looked up by resource id, and
 * later detaches them. The constructor stores the target and fills seventeen fields through the
 * finder from the given source. unbind nulls the same seventeen fields and drops the target, so a
 * second call throws IllegalStateException.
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

/**
 * The type parameter lets any subclass of the activity be bound. The fields are written directly
 * from this class, so they cannot be private in the activity.
 */
public class DeviceProbeDataActivityNew_ViewBinding<T extends DeviceProbeDataActivityNew> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so a null value means the bindings were already
     * cleared.
     */
    public T target;

    /**
     * source is handed unchanged to every finder call, and its Object type leaves its meaning to
     * the finder.
     */
    public DeviceProbeDataActivityNew_ViewBinding(T target, ViewFinder finder, Object source) {
        this.target = target;

        // Each lookup passes the view id, a text naming the target field, and the class the result
        // is typed as.
        target.iv_finish = finder.find(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
        target.tv_probe_name = finder.find(source, R.id.tv_probe_name, "field 'tv_probe_name'", TextView.class);
        target.tv_probe_value = finder.find(source, R.id.tv_probe_value, "field 'tv_probe_value'", TextView.class);
        target.tv_probe_unit = finder.find(source, R.id.tv_probe_unit, "field 'tv_probe_unit'", TextView.class);
        target.tv_tip = finder.find(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.tv_time = finder.find(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.lc_data = finder.find(source, R.id.lc_data, "field 'lc_data'", MyLineChart.class);
        target.ll_limit = finder.find(source, R.id.ll_limit, "field 'll_limit'", LinearLayout.class);
        target.ll_upper_limit = finder.find(source, R.id.ll_upper_limit, "field 'll_upper_limit'", LinearLayout.class);
        target.tv_upper_limit = finder.find(source, R.id.tv_upper_limit, "field 'tv_upper_limit'", TextView.class);
        target.sb_upper_limit = finder.find(source, R.id.sb_upper_limit, "field 'sb_upper_limit'", SeekBar.class);
        target.ll_lower_limit = finder.find(source, R.id.ll_lower_limit, "field 'll_lower_limit'", LinearLayout.class);
        target.tv_lower_limit = finder.find(source, R.id.tv_lower_limit, "field 'tv_lower_limit'", TextView.class);
        target.sb_lower_limit = finder.find(source, R.id.sb_lower_limit, "field 'sb_lower_limit'", SeekBar.class);
        target.iv_back = finder.find(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_next = finder.find(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
        target.iv_level = finder.find(source, R.id.iv_level, "field 'iv_level'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guard makes unbind work only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // These nulls release every view reference set in the constructor, in the same order.
        target.iv_finish = null;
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

        // Clearing the target means any later unbind call reaches the guard above and throws.
        this.target = null;
    }
}
