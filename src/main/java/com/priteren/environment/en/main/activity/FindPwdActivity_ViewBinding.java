/*
 * Looks up FindPwdActivity's nine views by id, stores them in its fields, and routes clicks on the
 * send-code and reset buttons to the activity's onClick. The two clickable views are also kept in
 * fields of their own so unbind can detach their listeners, after which all fields and the target
 * reference are cleared.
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

// Generated code from Butter Knife. Do not modify!
public class FindPwdActivity_ViewBinding<T extends FindPwdActivity> implements Unbinder {
  public T target;

  /**
   * Kept so unbind can remove this view's click listener after the target's own field has been
   * nulled.
   */
  public View viewAcbSendCode;

  public View viewAcbRegister;

  public FindPwdActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    // Reused for each clickable button: it is found as a plain View, cast into the target field,
    // then given a listener.
    View view;
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.iv_user_count = finder.findRequiredViewAsType(source, R.id.iv_user_count, "field 'iv_user_count'", ImageView.class);
    target.mCetAccount = finder.findRequiredViewAsType(source, R.id.cet_account, "field 'mCetAccount'", ClearableEditText.class);
    target.mCetPwd = finder.findRequiredViewAsType(source, R.id.cet_pwd, "field 'mCetPwd'", ClearableEditText.class);
    target.mCetConfirmPwd = finder.findRequiredViewAsType(source, R.id.cet_confirm_pwd, "field 'mCetConfirmPwd'", ClearableEditText.class);
    target.mCetSendCode = finder.findRequiredViewAsType(source, R.id.cet_send_code, "field 'mCetSendCode'", ClearableEditText.class);
    view = finder.findRequiredView(source, R.id.acb_send_code, "field 'mAcbSendCode' and method 'onClick'");
    target.mAcbSendCode = finder.castView(view, R.id.acb_send_code, "field 'mAcbSendCode'", AppCompatButton.class);
    viewAcbSendCode = view;
    // Each listener forwards to target.onClick, which tells the two buttons apart by view id.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.acb_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = finder.castView(view, R.id.acb_register, "field 'mBtnRegister'", AppCompatButton.class);
    viewAcbRegister = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, since the first one sets target to null at the end.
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

    // Listeners are removed through the saved views rather than through the target fields, which
    // were nulled just above.
    viewAcbSendCode.setOnClickListener(null);
    viewAcbSendCode = null;
    viewAcbRegister.setOnClickListener(null);
    viewAcbRegister = null;

    this.target = null;
  }
}
