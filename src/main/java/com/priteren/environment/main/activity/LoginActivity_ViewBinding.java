/*
 * Fills LoginActivity's view fields by looking up each id in the source through the Finder. It
 * also attaches click listeners to the eye icon, the login button, and the register and
 * find-password links, each forwarding to the activity's onClick. unbind reverses this: it clears
 * every view field, detaches the four listeners and drops the target, and a second call throws.
 */
package com.priteren.environment.main.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can detach the listener from this view; the same holds for the other three
   * clickable views.
   */
  private View ivEyeView;

  private View acbLoginView;

  private View tvGoRegisterView;

  private View tvGoFindpwdView;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails if the id is missing or the view has another type, and the quoted
    // text names the field in that error.
    target.aiv_logo = finder.findRequiredViewAsType(source, R.id.aiv_logo, "field 'aiv_logo'", AppCompatImageView.class);
    target.iv_user_count = finder.findRequiredViewAsType(source, R.id.iv_user_count, "field 'iv_user_count'", ImageView.class);
    target.mEtAccount = finder.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", ClearableEditText.class);
    target.mEtPwd = finder.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", ClearableEditText.class);
    ivEyeView = finder.findRequiredView(source, R.id.iv_eye, "field 'mIvEye' and method 'onClick'");
    target.mIvEye = finder.castView(ivEyeView, R.id.iv_eye, "field 'mIvEye'", ImageView.class);
    // DebouncingOnClickListener lets through only one of several clicks arriving in quick
    // succession before passing it to onClick. The other three views are wired the same way.
    ivEyeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    acbLoginView = finder.findRequiredView(source, R.id.acb_login, "field 'mAcbLogin' and method 'onClick'");
    target.mAcbLogin = finder.castView(acbLoginView, R.id.acb_login, "field 'mAcbLogin'", AppCompatButton.class);
    acbLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tvGoRegisterView = finder.findRequiredView(source, R.id.tv_go_register, "field 'mTvGoRegister' and method 'onClick'");
    target.mTvGoRegister = finder.castView(tvGoRegisterView, R.id.tv_go_register, "field 'mTvGoRegister'", TextView.class);
    tvGoRegisterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tvGoFindpwdView = finder.findRequiredView(source, R.id.tv_go_findpwd, "field 'mTvGoFindpwd' and method 'onClick'");
    target.mTvGoFindpwd = finder.castView(tvGoFindpwdView, R.id.tv_go_findpwd, "field 'mTvGoFindpwd'", TextView.class);
    tvGoFindpwdView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aiv_logo = null;
    target.iv_user_count = null;
    target.mEtAccount = null;
    target.mEtPwd = null;
    target.mIvEye = null;
    target.mAcbLogin = null;
    target.mTvGoRegister = null;
    target.mTvGoFindpwd = null;

    ivEyeView.setOnClickListener(null);
    ivEyeView = null;
    acbLoginView.setOnClickListener(null);
    acbLoginView = null;
    tvGoRegisterView.setOnClickListener(null);
    tvGoRegisterView = null;
    tvGoFindpwdView.setOnClickListener(null);
    tvGoFindpwdView = null;

    this.target = null;
  }
}
