/*
 * Assigns the title, back, list and tip views of a DeviceManageActivity through required id
 * lookups on the Finder; a missing id makes construction fail, and the error names the field.
 */
package com.priteren.environment.main.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DeviceManageActivity_ViewBinding<T extends DeviceManageActivity> implements Unbinder {

    public DeviceManageActivity_ViewBinding(T target, Finder finder, Object source) {
        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);

        target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", XRecyclerView.class);
        target.mTvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    }

    /**
     * Empty, so unbinding leaves every field still pointing at its view.
     */
    @Override
    public void unbind() {
    }
}
