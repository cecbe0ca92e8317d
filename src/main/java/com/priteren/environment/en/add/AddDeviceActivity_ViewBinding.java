/*
 * Connects an AddDeviceActivity's view fields to the views in its layout and later clears them.
 * The constructor finds each required view by id, stores it in the target's matching field, and
 * puts a click listener on the next button that forwards to the activity's onClick. unbind nulls
 * the same fields, removes that listener and drops the target. A second unbind call throws because
 * the target is already gone.
 */
package com.priteren.environment.en.add;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class AddDeviceActivity_ViewBinding<T extends AddDeviceActivity> implements Unbinder {
  public T target;

  /**
   * The button is kept here so unbind can still remove its click listener after the target's
   * mAcbNext field has been nulled.
   */
  public View viewAcbNext;

  public AddDeviceActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.iv_right = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.et_device_guid = finder.findRequiredViewAsType(source, R.id.et_device_guid, "field 'et_device_guid'", ClearableEditText.class);
    target.et_device_name = finder.findRequiredViewAsType(source, R.id.et_device_name, "field 'et_device_name'", ClearableEditText.class);
    // The button is found as a plain View first because one lookup serves both the mAcbNext field
    // and the click handler; castView then checks its type.
    View view = finder.findRequiredView(source, R.id.acb_next, "field 'mAcbNext' and method 'onClick'");
    target.mAcbNext = finder.castView(view, R.id.acb_next, "field 'mAcbNext'", AppCompatButton.class);
    viewAcbNext = view;
    view.setOnClickListener(new ClickListener() {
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
    // unbind clears the target as its last step, so a null target means the bindings were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.iv_right = null;
    target.et_device_guid = null;
    target.et_device_name = null;
    target.mAcbNext = null;
    target.tv_add_device_note = null;

    viewAcbNext.setOnClickListener(null);
    viewAcbNext = null;
    this.target = null;
  }
}
