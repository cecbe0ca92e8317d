/*
 * Looks up each view field of SmartAPLinkConfigActivity by id in the source and assigns it to the
 * target. Clicks on the eye icon and the next button are routed to the target's onClick. unbind
 * reverses all of this by nulling the fields, removing both click listeners and clearing the
 * target, so a second unbind throws IllegalStateException.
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

public class SmartAPLinkConfigActivity_ViewBinding<T extends SmartAPLinkConfigActivity> implements Unbinder {
  public T target;

  /**
   * Kept so unbind can remove this listener after the target's field has been nulled.
   */
  public View acivEyeView;

  public View acbNextView;

  public SmartAPLinkConfigActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.mEtSsid = finder.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSsid'", AppCompatEditText.class);
    target.mEtPwd = finder.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", ClearableEditText.class);
    View view;
    // The two views that need a click listener are looked up and cast in two steps; their
    // description names both the field and the click method.
    view = finder.findRequiredView(source, R.id.aciv_eye, "field 'mAcivEye' and method 'onClick'");
    target.mAcivEye = finder.castView(view, R.id.aciv_eye, "field 'mAcivEye'", AppCompatImageView.class);
    acivEyeView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = finder.findRequiredView(source, R.id.acb_next, "field 'mAcbNext' and method 'onClick'");
    target.mAcbNext = finder.castView(view, R.id.acb_next, "field 'mAcbNext'", AppCompatButton.class);
    acbNextView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    target.tv_wifi_tip = finder.findRequiredViewAsType(source, R.id.tv_wifi_tip, "field 'tv_wifi_tip'", TextView.class);
    target.mMessageTextView = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'mMessageTextView'", TextView.class);
  }

  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.mEtSsid = null;
    target.mEtPwd = null;
    target.mAcivEye = null;
    target.mAcbNext = null;
    target.tv_wifi_tip = null;
    target.mMessageTextView = null;

    acivEyeView.setOnClickListener(null);
    acivEyeView = null;
    acbNextView.setOnClickListener(null);
    acbNextView = null;

    this.target = null;
  }
}
