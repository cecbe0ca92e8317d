/*
 * Looks up six TextViews by id in source and stores them in the target activity's fields. unbind
 * reverses this by nulling each field.
 */
package com.priteren.environment.en.main.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class KnowAirActivity_ViewBinding<T extends KnowAirActivity> implements Unbinder {
    protected T target;

    public KnowAirActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // A required lookup fails straight away if the id is missing or the view has another type,
        // rather than leaving the field null.
        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
        target.tv_pm25 = finder.findRequiredViewAsType(source, R.id.tv_pm25, "field 'tv_pm25'", TextView.class);
        target.tv_hcho = finder.findRequiredViewAsType(source, R.id.tv_hcho, "field 'tv_hcho'", TextView.class);
        target.tv_aqi = finder.findRequiredViewAsType(source, R.id.tv_aqi, "field 'tv_aqi'", TextView.class);
        target.tv_tvoc = finder.findRequiredViewAsType(source, R.id.tv_tvoc, "field 'tv_tvoc'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first call clears this.target at its end, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tv_title = null;
        target.tv_back = null;
        target.tv_pm25 = null;
        target.tv_hcho = null;
        target.tv_aqi = null;
        target.tv_tvoc = null;

        // Clearing the reference last is what marks the binding as used for the check above.
        this.target = null;
    }
}
