/*
 * Fills a LoginActivity's view fields and sends clicks on four of its views to the activity's
 * onClick method. The constructor looks up eight views by resource id through the ViewFinder. For
 * the eye icon, login button, register link and find-password link, it also keeps the plain View
 * here and attaches a listener. unbind undoes both steps and works only once, because it clears
 * target at the end.
 */
package com.priteren.environment.en.main.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The activity being bound; it becomes null at the end of unbind, which is how a second unbind
   * call is detected.
   */
  public T target;

  /**
   * The four View fields keep the clickable views so unbind can remove their listeners after the
   * activity's typed fields are nulled.
   */
  public View ivEyeView;

  public View acbLoginView;

  public View tvGoRegisterView;

  public View tvGoFindpwdView;

  public LoginActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    target.aiv_logo = finder.findView(source, R.id.aiv_logo, "field 'aiv_logo'", AppCompatImageView.class);
    target.iv_user_count = finder.findView(source, R.id.iv_user_count, "field 'iv_user_count'", ImageView.class);
    target.mEtAccount = finder.findView(source, R.id.et_account, "field 'mEtAccount'", ClearableEditText.class);
    target.mEtPwd = finder.findView(source, R.id.et_pwd, "field 'mEtPwd'", ClearableEditText.class);
    // Each clickable view is looked up once as a plain View, cast for the activity field, and
    // reused for the listener, so the field and the listener share one object.
    View view = finder.findRequiredView(source, R.id.iv_eye, "field 'mIvEye' and method 'onClick'");
    target.mIvEye = finder.castView(view, R.id.iv_eye, "field 'mIvEye'", ImageView.class);
    ivEyeView = view;
    // Every listener passes the clicked view to the same target.onClick, which has to tell the
    // four sources apart by that view.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.acb_login, "field 'mAcbLogin' and method 'onClick'");
    target.mAcbLogin = finder.castView(view, R.id.acb_login, "field 'mAcbLogin'", AppCompatButton.class);
    acbLoginView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_register, "field 'mTvGoRegister' and method 'onClick'");
    target.mTvGoRegister = finder.castView(view, R.id.tv_go_register, "field 'mTvGoRegister'", TextView.class);
    tvGoRegisterView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_findpwd, "field 'mTvGoFindpwd' and method 'onClick'");
    target.mTvGoFindpwd = finder.castView(view, R.id.tv_go_findpwd, "field 'mTvGoFindpwd'", TextView.class);
    tvGoFindpwdView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aiv_logo = null;
    target.iv_user_count = null;
    target.mEtAccount = null;
    target.mEtPwd = null;
    target.mIvEye = null;
    target.mAcbLogin = null;
    target.mTvGoRegister = null;
    target.mTvGoFindpwd = null;

    // Listeners are removed before the references are dropped; each anonymous listener captures
    // target, so leaving it on the view would keep the activity reachable.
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
