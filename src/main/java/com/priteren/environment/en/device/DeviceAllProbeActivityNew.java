/*
 * Shows every probe of one device as a tab in a ViewPager, with one DeviceProbeDataFragmentNew2
 * page per probe, and recolors the iv_top image through AirLevelUtil for whichever probe is
 * selected. onCreate reads the probe list, the device and the starting index from the intent
 * extras. initDataAndViews then builds the fragments and titles in list order, so tab position i
 * always maps to arrays entry i. While the activity is registered with EventBus, pushed JSON
 * strings update the selected probe's value and unit and refresh the background. For P1 devices,
 * temperatures are first converted to the saved unit.
 */
package com.priteren.environment.en.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.DeviceCurrentDataResponse;
import com.priteren.environment.en.model.DeviceListResponse;
import com.priteren.environment.en.util.AirLevelUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBus;
import unnamed.PreferenceUtil;
import unnamed.Subscribe;

/**
 * 描述：温度探头集合界面
 */

public class DeviceAllProbeActivityNew extends BaseActivity {

    @BindView(R.id.iv_back)
    public ImageView iv_back;//返回按钮

    @BindView(R.id.tabLayout)
    public XTabLayout tabLayout;
    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;

    /**
     * Pager adapter built in initDataAndViews; it keeps the fragments and fragmentTitles lists
     * themselves, not copies.
     */
    public NewTabFragmentPagerAdapter mAdapter;
    /**
     * Parallel to fragmentTitles and arrays: entry i of each describes the same probe tab.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> fragmentTitles = new ArrayList<>();//每个Tab的Title
    /**
     * Probe readings from the "dataList" extra; replaced in onCreate, so this empty list only
     * stands until then.
     */
    public List<DeviceCurrentDataResponse.DataBean> arrays = new ArrayList<>();
    /**
     * Device from the "deviceVo" extra; its type name decides whether pushed temperatures are
     * converted.
     */
    public DeviceListResponse.DataBean deviceVo;
    /**
     * Same object as an entry in arrays, so setters called on it also change that list entry.
     */
    public DeviceCurrentDataResponse.DataBean currentProbeData;//记录当前选中的探头信息

    /**
     * Clears both lists before refilling so a repeated call does not duplicate tabs. It needs
     * arrays, deviceVo and the bound views, all of which onCreate sets first. An empty arrays
     * yields a pager with no pages.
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
        for (int i = 0; i < arrays.size(); i++) {
            DeviceCurrentDataResponse.DataBean dataBean = arrays.get(i);
            fragments.add(DeviceProbeDataFragmentNew2.getInstance(dataBean, deviceVo));
            fragmentTitles.add(dataBean.getProbeName());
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
                // Position indexes arrays directly because the tabs were built from it in the same
                // order.
                currentProbeData = arrays.get(position);
                AirLevelUtil.setLevelBg(currentProbeData.getProbeName(), currentProbeData.getParamValue(), currentProbeData.getUnitCode(), (ImageView) findViewById(R.id.iv_top));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_all_probe);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        gson = new Gson();
        Bundle bundle = getIntent().getExtras();
        // Starting tab index, 0 when the extra is absent; it must be a valid index into dataList.
        int select = bundle.getInt("select", 0);
        arrays = (List<DeviceCurrentDataResponse.DataBean>) bundle.getSerializable("dataList");
        deviceVo = (DeviceListResponse.DataBean) bundle.getSerializable("deviceVo");
        initDataAndViews();
        // Styles the starting probe directly, since the page listener only runs on page changes
        // and staying on index 0 is not one.
        currentProbeData = arrays.get(select);
        AirLevelUtil.setLevelBg(currentProbeData.getProbeName(), currentProbeData.getParamValue(), currentProbeData.getUnitCode(), (ImageView) findViewById(R.id.iv_top));
        mViewPager.setCurrentItem(select);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops push deliveries to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created in onCreate and used by onGetMessage to parse pushed JSON.
     */
    public Gson gson;

    //收到推送的数据后更新当前探头的数值，P1设备按设置的温度单位换算
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        // Parses the pushed message as a JSON array of probe readings, using the same list type
        // that DataBeanListTypeToken captures.
        List<DeviceCurrentDataResponse.DataBean> datas = gson.fromJson(message, new TypeToken<List<DeviceCurrentDataResponse.DataBean>>() {
        }.getType());
        // Null or empty payloads change nothing.
        if(datas != null && datas.size() > 0){
            // Saved temperature unit, falling back to ℉ when none has been stored.
            String globalUnit = PreferenceUtil.getString(mInstance,"preference_last_temper_unit","℉");
            for (int i = 0; i < datas.size(); i++) {
                DeviceCurrentDataResponse.DataBean bean = datas.get(i);
                // Only readings for the probe on the visible tab that carry a non-empty value are
                // applied; all others in the payload are ignored.
                if(bean.getProbeId() == currentProbeData.getProbeId() && !TextUtils.isEmpty(bean.getParamValue())){
                    // Conversion applies only to devices whose type name is exactly P1; other
                    // devices keep the pushed unit.
                    if(deviceVo.getDeviceTypeName().equals("P1")) {
                        String unit = bean.getUnitCode();
                        if(!TextUtils.isEmpty(unit) && (unit.equals("℉") || unit.equals("℃"))){
                            // Example: a ℃ reading that arrives while the saved unit is ℉ is
                            // converted by getTemperByUnit and relabelled ℉. A reading already in
                            // ℉ is left as it is.
                            if(!globalUnit.equals(unit)) {
                                bean.setParamValue(DeviceDetailActivityNew.getTemperByUnit(bean.getParamValue(),globalUnit));
                                bean.setUnitCode(globalUnit);
                            }
                        }
                    }
                    // Writes into the shared entry of arrays, then repaints iv_top with the new
                    // value and unit.
                    currentProbeData.setParamValue(bean.getParamValue());
                    currentProbeData.setUnitCode(bean.getUnitCode());
                    AirLevelUtil.setLevelBg(currentProbeData.getProbeName(), currentProbeData.getParamValue(), currentProbeData.getUnitCode(), (ImageView) findViewById(R.id.iv_top));
                }
            }
        }
    }

    //继承自FragmentPagerAdapter
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Replaced by the lists passed to the constructor; these initial empty lists are
         * discarded.
         */
        public List<Fragment> mFragmentList = new ArrayList<>();//每个Tab对应的Fragment
        public List<String> mFragmentTitleList = new ArrayList<>();//每个Fragment对应的title

        /**
         * Fragments-only form; the activity uses the three-argument constructor below.
         */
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
            // FragmentPagerAdapter calls this when a page's fragment is first needed; position
            // follows the list order.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from here once tabLayout is set up with the pager, so titles must
            // line up with fragments by index.
            return mFragmentTitleList.get(position);
        }
    }
}
