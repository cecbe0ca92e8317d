/*
 * Binds the add-device screen: each view field is found by id and cast to its declared type, and
 * the Next button also gets a click listener that forwards to the activity's onClick. The button
 * view is kept in viewNext so that unbind can remove that listener after nulling the fields.
 * unbind then clears target, so a second call throws.
 */
package com.priteren.environment.main.activity;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

public class AddDeviceActivity_ViewBinding<T extends AddDeviceActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so that unbind can detach the listener; the activity's own mAcbNext field is
     * nulled separately.
     */
    private View viewNext;

    public AddDeviceActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
        target.iv_right = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);

        target.et_device_guid = finder.findRequiredViewAsType(source, R.id.et_device_guid, "field 'et_device_guid'", ClearableEditText.class);
        target.et_device_name = finder.findRequiredViewAsType(source, R.id.et_device_name, "field 'et_device_name'", ClearableEditText.class);

        View view;
        // Looked up once and used both for the mAcbNext field and for the listener; the
        // description names both uses, for the error message if the id is missing.
        view = finder.findRequiredView(source, R.id.acb_next, "field 'mAcbNext' and method 'onClick'");
        viewNext = view;
        target.mAcbNext = finder.castView(view, R.id.acb_next, "field 'mAcbNext'", AppCompatButton.class);
        // DebouncingOnClickListener ignores a click that comes before the previous one has
        // settled, so a quick double tap on Next reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.tv_add_device_note = finder.findRequiredViewAsType(source, R.id.tv_add_device_note, "field 'tv_add_device_note'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.tv_back = null;
        target.iv_right = null;
        target.et_device_guid = null;
        target.et_device_name = null;
        target.mAcbNext = null;
        target.tv_add_device_note = null;

        // Detaching the listener drops the reference to the activity that it holds through the
        // captured target.
        viewNext.setOnClickListener(null);
        viewNext = null;

        this.target = null;
    }
}
