/*
 * Shows each probe of an ApiDeviceVo as a tab in a ViewPager backed by DeviceProbeDataFragmentOld2
 * pages. It recolors iv_top through AirLevelUtil from the selected probe's name, current value and
 * type. onCreate reads the device and the starting probe index from the intent extras before
 * initDataAndViews builds the tabs, so tab position i always matches getProbes()[i]. Values come
 * only from the device object passed in, and no push updates are received.
 */
package com.priteren.environment.en.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.util.AirLevelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：温度探头集合界面
 */

public class DeviceAllProbeActivityOld extends BaseActivity {

    @BindView(R.id.iv_back)
    public ImageView iv_back;//返回按钮

    @BindView(R.id.tabLayout)
    public XTabLayout tabLayout;
    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;

    public NewTabFragmentPagerAdapter mAdapter;
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> fragmentTitles = new ArrayList<>();//每个Tab的Title
    /**
     * Device from the "device" extra; its probes array backs both the tabs and the background
     * styling.
     */
    public ApiDeviceVo deviceVo;

    /**
     * Clears the lists before refilling so repeated calls do not duplicate tabs. It loops
     * getProbeCount() times over getProbes(), so the count must not exceed the array length.
     */
    @Override
    public void initDataAndViews() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragments.clear();
        fragmentTitles.clear();
        for (int i = 0; i < deviceVo.getProbeCount(); i++) {
            ApiProbeVo probeVo = deviceVo.getProbes()[i];
            // Each fragment gets its probe, the device id and its own tab index.
            fragments.add(DeviceProbeDataFragmentOld2.getInstance(probeVo, deviceVo.getId(), i));
            fragmentTitles.add(probeVo.getName());
        }
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the probe straight from the array by pager position, matching the build
                // order. The probe type goes where AirLevelUtil takes a unit.
                ApiProbeVo probeVo = deviceVo.getProbes()[position];
                AirLevelUtil.setLevelBg(probeVo.getName(), probeVo.getCurrentValue(), probeVo.getType(), (ImageView) findViewById(R.id.iv_top));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding views and reading extras must both happen before initDataAndViews, which uses
        // iv_back, the pager and deviceVo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_all_probe);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Index of the probe to open, 0 when absent; it must lie within the probes array.
        int select = bundle.getInt("probeIndex", 0);
        deviceVo = (ApiDeviceVo) bundle.getSerializable("device");
        initDataAndViews();
        ApiProbeVo probeVo = deviceVo.getProbes()[select];
        // Styles the starting probe directly, as the page listener is not called when the pager
        // stays on index 0.
        AirLevelUtil.setLevelBg(probeVo.getName(), probeVo.getCurrentValue(), probeVo.getType(), (ImageView) findViewById(R.id.iv_top));
        mViewPager.setCurrentItem(select);
    }

    @Override
    public void onDestroy() {
        // Only defers to BaseActivity; this activity registers nothing that needs releasing.
        super.onDestroy();
    }


    //继承自FragmentPagerAdapter
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Replaced by the constructor argument, so the adapter shares the activity's lists.
         */
        public List<Fragment> mFragmentList = new ArrayList<>();//每个Tab对应的Fragment
        public List<String> mFragmentTitleList = new ArrayList<>();//每个Fragment对应的title

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> fragmentTitle) {
            super(fm);
            mFragmentList = fragmentList;
            mFragmentTitleList = fragmentTitle;
        }

        @Override
        public Fragment getItem(int position) {
            // Position follows the fragment list order, which is the probe array order.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles must line up with fragments by index for the tab labels to match their pages.
            return mFragmentTitleList.get(position);
        }
    }
}
