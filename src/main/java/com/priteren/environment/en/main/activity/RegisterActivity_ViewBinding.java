/*
 * Fills RegisterActivity's view fields from the layout and attaches click listeners to the
 * send-code and register buttons. The constructor looks up each view by id together with a
 * description for the finder, and for the two buttons also keeps the found View in a field so
 * unbind can detach its listener later. unbind reverses all of this: it nulls every bound field,
 * removes both listeners and clears target.
 */
package com.priteren.environment.en.main.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  public T target;

  public View view2131296294;

  public View view2131296293;

  public RegisterActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    View view;
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.iv_user_count = finder.findRequiredViewAsType(source, R.id.iv_user_count, "field 'iv_user_count'", ImageView.class);
    target.mCetAccount = finder.findRequiredViewAsType(source, R.id.cet_account, "field 'mCetAccount'", ClearableEditText.class);
    target.mCetPwd = finder.findRequiredViewAsType(source, R.id.cet_pwd, "field 'mCetPwd'", ClearableEditText.class);
    target.mCetConfirmPwd = finder.findRequiredViewAsType(source, R.id.cet_confirm_pwd, "field 'mCetConfirmPwd'", ClearableEditText.class);
    target.mCetSendCode = finder.findRequiredViewAsType(source, R.id.cet_send_code, "field 'mCetSendCode'", ClearableEditText.class);
    // The plain view is fetched first so the same object can receive the listener and be
    // remembered; the typed lookup then yields it as an AppCompatButton.
    view = finder.findRequiredView(source, R.id.acb_send_code, "field 'mAcbSendCode' and method 'onClick'");
    target.mAcbSendCode = finder.findRequiredViewAsType(view, R.id.acb_send_code, "field 'mAcbSendCode'", AppCompatButton.class);
    view2131296294 = view;
    // Forwards the click to the activity's onClick, which dispatches on the view id.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.acb_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = finder.findRequiredViewAsType(view, R.id.acb_register, "field 'mBtnRegister'", AppCompatButton.class);
    view2131296293 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so this check turns a second call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mToolbar = null;
    target.iv_user_count = null;
    target.mCetAccount = null;
    target.mCetPwd = null;
    target.mCetConfirmPwd = null;
    target.mCetSendCode = null;
    target.mAcbSendCode = null;
    target.mBtnRegister = null;

    view2131296294.setOnClickListener(null);
    view2131296294 = null;
    view2131296293.setOnClickListener(null);
    view2131296293 = null;

    this.target = null;
  }
}
