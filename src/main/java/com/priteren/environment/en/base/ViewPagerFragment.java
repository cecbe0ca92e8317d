package com.priteren.environment.en.base;

import android.os.Bundle;
import android.view.View;

/**
 * Fragment base for ViewPager pages: loads lazily. onFragmentVisibleChange(true) runs when the
 * page becomes the one shown and its view exists, and (false) when it stops being shown.
 */
public abstract class ViewPagerFragment extends BaseFragment {
    public View rootView;
    public boolean isFragmentVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated there is nothing to show; onViewCreated catches up.
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page that keeps its view across re-creation is not loaded again here.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                isFragmentVisible = true;
                onFragmentVisibleChange(true);
            }
        }
    }

    /**
     * Called with true when the page is shown (load its data here), false when it is left.
     */
    public abstract void onFragmentVisibleChange(boolean isVisible);
}
