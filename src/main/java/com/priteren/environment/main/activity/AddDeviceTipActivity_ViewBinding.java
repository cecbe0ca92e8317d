/*
 * Binds the Wi-Fi tip screen's title, back and tip text views by id, and attaches a debounced
 * click listener to the Next button that forwards to the activity's onClick. unbind sets the three
 * fields to null and clears target, so a second call throws.
 */
package com.priteren.environment.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class AddDeviceTipActivity_ViewBinding<T extends AddDeviceTipActivity> implements Unbinder {
    protected T target;

    public AddDeviceTipActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);

        target.tv_wifi_tip = finder.findRequiredViewAsType(source, R.id.tv_wifi_tip, "field 'tv_wifi_tip'", TextView.class);

        View view;
        // The activity has no field for acb_next, so it is looked up as a plain View just to
        // attach the listener; the message names the method in case the id is missing.
        view = finder.findRequiredView(source, R.id.acb_next, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.tv_back = null;
        target.tv_wifi_tip = null;

        this.target = null;
    }
}
