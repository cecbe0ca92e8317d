/*
 * Binds UserCenterActivity's views and click handlers and clears them again. The constructor looks
 * up each view in source by id and assigns it to the matching target field. For the feedback, unit
 * and delete rows it also installs a listener that forwards to target.onClick. It keeps these
 * three rows in fields so unbind can remove their listeners, null every target field, and drop the
 * target.
 */
package com.priteren.environment.en.main.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class UserCenterActivity_ViewBinding<T extends UserCenterActivity> implements Unbinder {
  public T target;

  /**
   * Each of these holds one clickable row kept only so unbind can detach its listener; the names
   * stand as given.
   */
  public View view2131296810;

  public View view2131296808;

  public View view2131296809;

  public UserCenterActivity_ViewBinding(final T target, ViewFinder finder, Object source) {
    this.target = target;

    // Each click row is fetched once as a plain View, cast to RelativeLayout for the target field,
    // and reused for the listener and the kept reference.
    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.mTvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mRlUserName = finder.findRequiredViewAsType(source, R.id.rl_user_name, "field 'mRlUserName'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.rl_user_feedback, "field 'mRlUserFeedback' and method 'onClick'");
    target.mRlUserFeedback = finder.castView(view, R.id.rl_user_feedback, "field 'mRlUserFeedback'", RelativeLayout.class);
    view2131296810 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        // All three rows share one handler, which tells them apart by the clicked view's id.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_temperature_unit, "field 'rl_temperature_unit' and method 'onClick'");
    target.rl_temperature_unit = finder.castView(view, R.id.rl_temperature_unit, "field 'rl_temperature_unit'", RelativeLayout.class);
    view2131296808 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_temperature_unit = finder.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tv_temperature_unit'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_user_delete, "field 'rl_user_delete' and method 'onClick'");
    target.rl_user_delete = finder.castView(view, R.id.rl_user_delete, "field 'rl_user_delete'", RelativeLayout.class);
    view2131296809 = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_fcm_token = finder.findRequiredViewAsType(source, R.id.tv_fcm_token, "field 'tv_fcm_token'", TextView.class);
    target.rl_fcm_token = finder.findRequiredViewAsType(source, R.id.rl_fcm_token, "field 'rl_fcm_token'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.mTvUserName = null;
    target.mRlUserName = null;
    target.mRlUserFeedback = null;
    target.rl_temperature_unit = null;
    target.tv_temperature_unit = null;
    target.rl_user_delete = null;
    target.tv_fcm_token = null;
    target.rl_fcm_token = null;

    // Removing the listeners stops the rows from keeping the target reachable through the
    // anonymous listener classes.
    view2131296810.setOnClickListener(null);
    view2131296810 = null;
    view2131296808.setOnClickListener(null);
    view2131296808 = null;
    view2131296809.setOnClickListener(null);
    view2131296809 = null;

    // Clearing the target last marks these bindings as released for the check at the top of
    // unbind.
    this.target = null;
  }
}
