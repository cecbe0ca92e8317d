/*
 * Binds an AddDeviceTipActivity's title, back and tip text views from its layout and sends clicks
 * on the next button to the activity's onClick. unbind clears those fields, removes the listener
 * and drops the target, and it throws if called a second time.
 */
package com.priteren.environment.en.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class AddDeviceTipActivity_ViewBinding<T extends AddDeviceTipActivity> implements Unbinder {
  public T target;

  public View viewAcbNext;

  public AddDeviceTipActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.tv_wifi_tip = finder.findRequiredViewAsType(source, R.id.tv_wifi_tip, "field 'tv_wifi_tip'", TextView.class);
    // The next button is looked up only for its click handler and no activity field receives it,
    // so unbind reaches it through viewAcbNext.
    View view = finder.findRequiredView(source, R.id.acb_next, "method 'onClick'");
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.tv_wifi_tip = null;

    viewAcbNext.setOnClickListener(null);
    viewAcbNext = null;
    this.target = null;
  }
}
