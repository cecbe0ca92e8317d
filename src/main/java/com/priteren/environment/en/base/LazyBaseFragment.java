/*
 * Converts ViewPager-style visibility hints into onVisible and onInvisible calls and tracks the
 * result in isVisible. onVisible runs lazyLoad each time the hint becomes true.
 */
package com.priteren.environment.en.base;

import android.view.View;

public abstract class LazyBaseFragment extends BaseFragment {
    public View view;
    public boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it, so isVisible matches the value the
        // fragment now holds.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        // Runs every time the fragment becomes visible again, not just the first time.
        lazyLoad();
    }

    public abstract void lazyLoad();

    public void onInvisible() {
    }

    public abstract View initView();

    public abstract void initData();
}
