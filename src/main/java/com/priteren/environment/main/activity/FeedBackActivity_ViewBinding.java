/*
 * Assigns the title, back, right-action and feedback-input fields of FeedBackActivity by id when
 * constructed, and clears them in unbind. Every id must resolve to a view of the given type. After
 * unbind the target is null, so unbinding twice throws IllegalStateException.
 */
package com.priteren.environment.main.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  protected T target;

  public FeedBackActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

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
    this.target = null;
  }
}
