/*
 * Assigns each bound view field of an AboutActivity by id from the source, and unbind sets all of
 * them back to null. findRequiredViewAsType throws if the id is missing or the view has another
 * type, naming the quoted field in the message. unbind works once: a second call throws because
 * target has already been cleared.
 */
package com.priteren.environment.main.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    public AboutActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);

        target.iv_logo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
        target.mTvVersion = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);

        target.tv_service = finder.findRequiredViewAsType(source, R.id.tv_service, "field 'tv_service'", TextView.class);
        target.tv_policy = finder.findRequiredViewAsType(source, R.id.tv_policy, "field 'tv_policy'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the fields were already released; target is set to null last, so
        // this check catches a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.tv_back = null;
        target.iv_logo = null;
        target.mTvVersion = null;
        target.tv_service = null;
        target.tv_policy = null;

        this.target = null;
    }
}
