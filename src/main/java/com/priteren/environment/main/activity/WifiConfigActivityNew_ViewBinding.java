/*
 * Binds WifiConfigActivityNew's views and clicks: the constructor looks up six views by id in
 * source, stores them in the activity's fields and routes clicks on the eye icon and Next button
 * to its onClick(View). All lookups happen at construction, so the layout must already be set on
 * source.
 */
package com.priteren.environment.main.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

public class WifiConfigActivityNew_ViewBinding<T extends WifiConfigActivityNew> implements Unbinder {
  protected T target;

  private View viewAcivEye;

  private View viewAcbNext;

  public WifiConfigActivityNew_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an id is absent or the view is not of the given type; the
    // quoted string names the field in that error.
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtSsid = finder.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSsid'", AppCompatEditText.class);
    target.mEtBSsid = finder.findRequiredViewAsType(source, R.id.et_bssid, "field 'mEtBSsid'", AppCompatEditText.class);
    target.mEtPwd = finder.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", ClearableEditText.class);
    // findRequiredView returns the plain View so it can be both cast into the field and given the
    // click listener; the message names both uses.
    view = finder.findRequiredView(source, R.id.aciv_eye, "field 'mAcivEye' and method 'onClick'");
    target.mAcivEye = finder.castView(view, R.id.aciv_eye, "field 'mAcivEye'", AppCompatImageView.class);
    viewAcivEye = view;
    // ButterKnife's DebouncingOnClickListener ignores repeat clicks in quick succession before
    // calling doClick, which forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.acb_next, "field 'mAcbNext' and method 'onClick'");
    target.mAcbNext = finder.castView(view, R.id.acb_next, "field 'mAcbNext'", AppCompatButton.class);
    viewAcbNext = view;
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
