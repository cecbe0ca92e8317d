/*
 * Fills six view fields of an AboutActivity from a layout source and clears them again. The
 * constructor fetches each view by resource id and class; unbind nulls the same six fields and
 * forgets the activity, so a second unbind throws.
 */
package com.priteren.environment.en.main.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  public T target;

  public AboutActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.iv_logo = finder.findRequiredView(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    // The id is tv_version but the field is mTvVersion; the quoted label names the field, not the
    // id.
    target.mTvVersion = finder.findRequiredView(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.tv_service = finder.findRequiredView(source, R.id.tv_service, "field 'tv_service'", TextView.class);
    target.tv_policy = finder.findRequiredView(source, R.id.tv_policy, "field 'tv_policy'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target being null means unbind already ran, so a repeat call throws
    // IllegalStateException.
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
