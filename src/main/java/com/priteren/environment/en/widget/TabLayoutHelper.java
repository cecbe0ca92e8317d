/*
 * Builds the two-segment day/month tab strip. The titles come from string resources. Each tab gets
 * a custom view: the first is styled as the selected left segment and the second as the right
 * segment. Building the first tab also writes today's date into the given date view.
 */
package com.priteren.environment.en.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.priteren.environment.en.util.DateUtils;

import android.support.v4.content.ContextCompat;

public class TabLayoutHelper {
    public static int getTabSize(Context context) {
        // Builds the title array on each call, so this is always 2.
        return getTabTitles(context).length;
    }

    public static String[] getTabTitles(Context context) {
        return new String[]{context.getString(R.string.tab_day), context.getString(R.string.tab_month)};
    }


    /**
     * position must be a valid index into tabTitles.
     */
    public static View getTabView(int position, Context context, String[] tabTitles, TextView mTvDate) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tabs);
        tv.setText(tabTitles[position]);
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            tv.setBackgroundResource(R.drawable.selector_segment_left);
            tv.setSelected(true);
            // A side effect of building tab 0: each call resets the date view to today.
            mTvDate.setText(DateUtils.getTodayDate("yyyy-MM-dd"));
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv.setBackgroundResource(R.drawable.selector_segment_right);
        }
        return v;
    }


    public static void setUpTabViews(String[] tabTitles, TabLayout mTabLayout, Context context, TextView mTvDate) {
        // Reuses an existing tab at each index and only creates and appends tabs that are missing.
        // Calling this again restyles the tabs without adding duplicates, but it also resets the
        // date.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i, context, tabTitles, mTvDate));
            } else {
                tab = mTabLayout.newTab();
                tab.setCustomView(getTabView(i, context, tabTitles, mTvDate));
                mTabLayout.addTab(tab);
            }
        }
    }
}
