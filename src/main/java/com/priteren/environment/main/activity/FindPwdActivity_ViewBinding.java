/*
 * Binds the find-password screen's views into a FindPwdActivity: its title, toolbar, an image,
 * four ClearableEditText inputs and two buttons. Both buttons send their clicks to the same
 * target.onClick, each through a DebouncingOnClickListener, which ignores repeated taps that
 * arrive before the previous click has been handled. unbind nulls every field and then drops the
 * target, so it can run only once.
 */
package com.priteren.environment.main.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;

public class FindPwdActivity_ViewBinding<T extends FindPwdActivity> implements Unbinder {
    protected T target;

    /**
     * target is final so that the anonymous click listeners below can capture it.
     */
    public FindPwdActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.iv_user_count = finder.findRequiredViewAsType(source, R.id.iv_user_count, "field 'iv_user_count'", ImageView.class);
        target.mCetAccount = finder.findRequiredViewAsType(source, R.id.cet_account, "field 'mCetAccount'", ClearableEditText.class);
        target.mCetPwd = finder.findRequiredViewAsType(source, R.id.cet_pwd, "field 'mCetPwd'", ClearableEditText.class);
        target.mCetConfirmPwd = finder.findRequiredViewAsType(source, R.id.cet_confirm_pwd, "field 'mCetConfirmPwd'", ClearableEditText.class);
        target.mCetSendCode = finder.findRequiredViewAsType(source, R.id.cet_send_code, "field 'mCetSendCode'", ClearableEditText.class);
        View view;
        // Fetches the plain View first, so that one lookup can both fill the typed field and
        // receive a listener.
        view = finder.findRequiredView(source, R.id.acb_send_code, "field 'mAcbSendCode' and method 'onClick'");
        target.mAcbSendCode = finder.castView(view, R.id.acb_send_code, "field 'mAcbSendCode'", AppCompatButton.class);
        // The debouncing listener calls doClick only for the first of several rapid clicks. That
        // keeps one quick double tap from triggering the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Same pattern as the send-code button. Because both buttons call the one onClick, the
        // activity has to tell them apart by the clicked view's id.
        view = finder.findRequiredView(source, R.id.acb_register, "field 'mBtnRegister' and method 'onClick'");
        target.mBtnRegister = finder.castView(view, R.id.acb_register, "field 'mBtnRegister'", AppCompatButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // this.target is null after a first unbind, so a second call throws.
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

        // Set to null only after all nine fields are cleared. This is the state that the check
        // above detects.
        this.target = null;
    }
}
