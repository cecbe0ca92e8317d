// Stand-in for XTabLayout (not on Maven Central): the support library's TabLayout, whose tabs follow a ViewPager (setupWithViewPager, setTabMode, tab selection).
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
