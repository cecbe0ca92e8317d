/*
 * Fills FeedBackActivity's four view fields by id from the given source through ViewFinder, and
 * clears them again in unbind.
 */
package com.priteren.environment.en.main.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;

import unnamed.ViewFinder;

// Generated code from Butter Knife. Do not modify!
public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  /**
   * Held until unbind runs; while it is non-null, the bindings are still live.
   */
  public T target;

  public FeedBackActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    // Each lookup casts the found view to the declared field type, and the quoted text names the
    // field being bound.
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.tv_right = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.et_fd_content = finder.findRequiredViewAsType(source, R.id.et_fd_content, "field 'et_fd_content'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;
    target.tv_right = null;
    target.et_fd_content = null;

    // Because target is cleared last, any later unbind call hits the IllegalStateException above.
    this.target = null;
  }
}
