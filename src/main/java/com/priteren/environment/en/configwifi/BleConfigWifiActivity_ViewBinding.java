/*
 * Looks up the activity's seven views in source. The eye icon and the next button are found as raw
 * Views, then cast into their typed fields, and each raw View gets a ClickListener that passes the
 * clicked view to target.onClick. unbind nulls the fields, removes both listeners and drops the
 * target, and may run only once.
 */
package com.priteren.environment.en.configwifi;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

/**
 * Fills the activity's view fields and routes clicks on the eye icon and the next button to its
 * onClick. unbind undoes both.
 */
public class BleConfigWifiActivity_ViewBinding<T extends BleConfigWifiActivity> implements Unbinder {
  public T target;

  public View viewAcivEye;
  public View viewAcbNext;

  public BleConfigWifiActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.mEtSsid = finder.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSsid'", AppCompatEditText.class);
    target.mEtPwd = finder.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'mEtPwd'", ClearableEditText.class);
    // Each clickable view is kept so unbind can remove its listener.
    View view = finder.findRequiredView(source, R.id.aciv_eye, "field 'mAcivEye' and method 'onClick'");
    target.mAcivEye = finder.castView(view, R.id.aciv_eye, "field 'mAcivEye'", AppCompatImageView.class);
    viewAcivEye = view;
    // Both listeners call the same onClick, which has to tell the two views apart by the view
    // passed in.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_wifi_tip = finder.findRequiredViewAsType(source, R.id.tv_wifi_tip, "field 'tv_wifi_tip'", TextView.class);
    view = finder.findRequiredView(source, R.id.acb_next, "field 'mAcbNext' and method 'onClick'");
    target.mAcbNext = finder.castView(view, R.id.acb_next, "field 'mAcbNext'", AppCompatButton.class);
    viewAcbNext = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.mEtSsid = null;
    target.mEtPwd = null;
    target.mAcivEye = null;
    target.tv_wifi_tip = null;
    target.mAcbNext = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the views no longer
    // keep the activity reachable.
    viewAcivEye.setOnClickListener(null);
    viewAcivEye = null;
    viewAcbNext.setOnClickListener(null);
    viewAcbNext = null;
    this.target = null;
  }
}
