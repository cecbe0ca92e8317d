/*
 * Connects UserCenterActivity's annotated fields to views found in the given source, and sends
 * clicks on the feedback, temperature-unit and delete rows to the activity's single onClick. The
 * constructor does every lookup at once. Each lookup is required, so a missing or wrongly typed
 * view fails at bind time rather than later. The three clickable rows are also kept in private
 * fields so that unbind can detach their listeners. Unbind then nulls every target field and
 * finally the target itself.
 */
package com.priteren.environment.main.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class UserCenterActivity_ViewBinding<T extends UserCenterActivity> implements Unbinder {
  protected T target;

  private View userDeleteView;

  private View feedbackView;

  private View temperatureUnitView;

  public UserCenterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.mTvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mRlUserName = finder.findRequiredViewAsType(source, R.id.rl_user_name, "field 'mRlUserName'", RelativeLayout.class);
    // Found as a plain View first, so the same instance can both be cast into the field and
    // receive the click listener.
    view = finder.findRequiredView(source, R.id.rl_user_feedback, "field 'mRlUserFeedback' and method 'onClick'");
    target.mRlUserFeedback = finder.castView(view, R.id.rl_user_feedback, "field 'mRlUserFeedback'", RelativeLayout.class);
    feedbackView = view;
    // The debouncing listener ignores clicks that arrive in quick succession before it re-enables,
    // which keeps a fast double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_temperature_unit, "field 'rl_temperature_unit' and method 'onClick'");
    target.rl_temperature_unit = finder.castView(view, R.id.rl_temperature_unit, "field 'rl_temperature_unit'", RelativeLayout.class);
    temperatureUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_temperature_unit = finder.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tv_temperature_unit'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_user_delete, "field 'rl_user_delete' and method 'onClick'");
    target.rl_user_delete = finder.castView(view, R.id.rl_user_delete, "field 'rl_user_delete'", RelativeLayout.class);
    userDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, because this.target is only
    // cleared at the very end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.mTvUserName = null;
    target.mRlUserName = null;
    target.mRlUserFeedback = null;
    target.rl_temperature_unit = null;
    target.tv_temperature_unit = null;
    target.rl_user_delete = null;

    // Listeners are removed from the retained row views so those views stop holding a reference
    // back to the activity.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    temperatureUnitView.setOnClickListener(null);
    temperatureUnitView = null;
    userDeleteView.setOnClickListener(null);
    userDeleteView = null;

    this.target = null;
  }
}
