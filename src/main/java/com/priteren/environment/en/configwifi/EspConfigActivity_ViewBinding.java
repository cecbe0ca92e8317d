/*
 * Looks up each view of EspConfigActivity by id, assigns it to the matching field, and sends
 * clicks on the eye icon and the Next button to onClick; unbind nulls those fields again. Every
 * lookup is required, so a missing id fails at bind time instead of leaving a null field.
 */
package com.priteren.environment.en.configwifi;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

// Generated code from Butter Knife. Do not modify!
public class EspConfigActivity_ViewBinding<T extends EspConfigActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as released.
   */
  protected T target;

  public EspConfigActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.mEtSsid = finder.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSsid'", AppCompatEditText.class);
    target.mEtPwd = finder.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", ClearableEditText.class);
    view = finder.findRequiredView(source, R.id.aciv_eye, "field 'mAcivEye' and method 'onClick'");
    target.mAcivEye = finder.castView(view, R.id.aciv_eye, "field 'mAcivEye'", AppCompatImageView.class);
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not reach
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.acb_next, "field 'mAcbNext' and method 'onClick'");
    target.mAcbNext = finder.castView(view, R.id.acb_next, "field 'mAcbNext'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_wifi_tip = finder.findRequiredViewAsType(source, R.id.tv_wifi_tip, "field 'tv_wifi_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.tv_title = null;
    target.tv_back = null;
    target.mEtSsid = null;
    target.mEtPwd = null;
    target.mAcivEye = null;
    target.mAcbNext = null;
    target.tv_wifi_tip = null;

    this.target = null;
  }
}
