/*
 * Assigns the title, toolbar, recycler list and empty-state text of a NewsListActivity by resource
 * id through the ViewFinder, and unbind nulls the same four fields. No listeners are attached.
 * Calling unbind a second time throws IllegalStateException, because the first call clears target
 * at its end.
 */
package com.priteren.environment.en.main.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.priteren.environment.en.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import unnamed.ViewFinder;

public class NewsListActivity_ViewBinding<T extends NewsListActivity> implements Unbinder {
  public T target;

  public NewsListActivity_ViewBinding(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findView(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findView(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvList = finder.findView(source, R.id.mRvList, "field 'mRvList'", XRecyclerView.class);
    target.nullTip = finder.findView(source, R.id.nullTip, "field 'nullTip'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mToolbar = null;
    target.mRvList = null;
    target.nullTip = null;

    this.target = null;
  }
}
