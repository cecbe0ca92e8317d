/*
 * Shows the signed-in user's devices in an expandable list under a current-weather header. It also
 * hosts the side menu, the push-recipient editor and a step-by-step guide overlay. The device list
 * comes from two requests run one after the other: requestDatas fills the "Old" lists from the
 * older API, then getDeviceListNew fills the "New" lists, and finishRequestDatas merges both into
 * mListParentData and mListChildData, which the adapter built in setupRecyclerView draws. Weather
 * is fetched for the saved "lon,lat" location and converted to the temperature unit stored in
 * preferences. onCreate loads the user id and session before onResume requests the list, and every
 * resume and pull-to-refresh repeats that request.
 */
package com.priteren.environment.en.main.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.add.AddDeviceTypeActivity;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.ble.BaseBluetoothActivity;
import com.priteren.environment.en.city.MyCityActivity;
import com.priteren.environment.en.device.DeviceDetailActivityNew;
import com.priteren.environment.en.device.DeviceDetailActivityNewWifi;
import com.priteren.environment.en.device.DeviceDetailActivityOld;
import com.priteren.environment.en.main.adapter.MyBaseAdapterExpandbleListview;
import com.priteren.environment.en.main.adapter.MyViewHolderExpandbleListView;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.DeviceListModel;
import com.priteren.environment.en.model.DeviceListResponse;
import com.priteren.environment.en.model.PushSettingResponse;
import com.priteren.environment.en.model.WeatherForecastResponse;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.receiver.BaiduPushUtils;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.en.widget.ContainsEmojiEditText;
import com.priteren.environment.en.widget.LeftComponent;
import com.priteren.environment.en.widget.MiddleComponent;
import com.priteren.environment.en.widget.RightComponent;
import com.priteren.zxing.activity.MipcaActivityCapture;
import com.google.firebase.iid.FirebaseInstanceId;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BleGattListener;
import unnamed.BleScanCallback;
import unnamed.BleScanListener;
import unnamed.EmailValidator;
import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.MessageCallback;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

/**
 * The Bluetooth scan and GATT listener interfaces are implemented with empty bodies. This screen's
 * work runs through the click, refresh and HTTP callbacks.
 */
public class MainActivity extends BaseBluetoothActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BleGattListener, BleScanListener, MessageCallback,
        BleScanCallback {
    /**
     * Request code used when opening AddDeviceTypeActivity from the add icon, the empty-list tip
     * or the options menu. When the user comes back, onResume reloads the list, so
     * onActivityResult does not need to handle this code.
     */
    public static final int REQUEST_CODE_TO_ADDDEVICE = 2;
    /**
     * Request code for the QR scanner opened from the options menu's scan item.
     */
    public static final int REQUEST_CODE_QRCODE = 3;
    /**
     * Request code for MyCityActivity, opened by tapping the toolbar title. onActivityResult
     * matches on it to take the chosen city and coordinates.
     */
    public int REQUEST_SELECT_CITY = 1;

    /**
     * Empty-list tip. finishRequestDatas shows it only when the merged list has no groups, and
     * tapping it opens the add-device flow exactly like iv_right.
     */
    @BindView(R.id.ll_tips)
    public LinearLayout ll_tips;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    public TextView mTvTitle;
    @BindView(R.id.iv_right)
    public ImageView iv_right;
    @BindView(R.id.iv_left_menu)
    public ImageView iv_left_menu;
    @BindView(R.id.elv_data)
    public ExpandableListView elv_data;
    @BindView(R.id.iv_location)
    public ImageView iv_location;
    @BindView(R.id.tv_temp)
    public TextView tv_temp;
    @BindView(R.id.tv_temper_detail)
    public TextView tv_temper_detail;
    @BindView(R.id.tv_temperature_unit)
    public TextView tv_temperature_unit;
    @BindView(R.id.iv_weather)
    public ImageView iv_weather;
    @BindView(R.id.iv_weather_bg)
    public ImageView iv_weather_bg;
    @BindView(R.id.tv_des)
    public TextView tv_des;
    @BindView(R.id.srl_fresh)
    public SwipeRefreshLayout srl_fresh;

    /**
     * Read once in onCreate from preferences and sent as the userId parameter of the older
     * device-list request in requestDatas.
     */
    public String userId;
    /**
     * Sent as the JSESSIONID header of the older device-list request. It is loaded only when the
     * saved login flag is true; otherwise it stays null.
     */
    public String mJSession;
    /**
     * Text of the toolbar title. It is restored from preferences or defaulted in initDataAndViews,
     * and replaced when a city comes back from the picker.
     */
    public String city;
    /**
     * Coordinates in "lon,lat" order: getWeatherNow sends the part before the comma as lon and the
     * part after it as lat.
     */
    public String location;
    /**
     * Draws mListParentData as groups and mListChildData as their children. It is created once in
     * setupRecyclerView and redrawn by finishRequestDatas.
     */
    public MyBaseAdapterExpandbleListview<DeviceListResponse.DataBean, DeviceListResponse.DataBean.ChildBean> mCommonAdapter;
    /**
     * Groups built by requestDatas from the older API. Each one has an empty child list at the
     * same index in mListChildDataOld, because older devices are never expanded.
     */
    public List<DeviceListResponse.DataBean> mListParentDataOld = new ArrayList<>();
    public List<List<DeviceListResponse.DataBean.ChildBean>> mListChildDataOld = new ArrayList<>();
    /**
     * Groups from the newer API, filled by getDeviceListNew. At the same index, mListChildDataNew
     * holds that group's children or an empty list. showLeftMenu also checks this list's size to
     * decide whether to offer push settings.
     */
    public List<DeviceListResponse.DataBean> mListParentDataNew = new ArrayList<>();
    public List<List<DeviceListResponse.DataBean.ChildBean>> mListChildDataNew = new ArrayList<>();
    /**
     * Merged list shown on screen, with old groups first and new ones after. Index i here pairs
     * with index i of mListChildData, which the click listeners and convertChild rely on.
     * finishRequestDatas refills these lists in place, because they are the objects handed to the
     * adapter constructor.
     */
    public List<DeviceListResponse.DataBean> mListParentData = new ArrayList<>();
    public List<List<DeviceListResponse.DataBean.ChildBean>> mListChildData = new ArrayList<>();
    /**
     * GUIDs of every group and child returned by the newer API. Passed to AddDeviceTypeActivity
     * together with hasHost.
     */
    public List<String> addedGuidList = new ArrayList<>();
    /**
     * Set when any newer-API group has the type name "M100" or "P100". Reset at the start of each
     * accepted newer-API load.
     */
    public boolean hasHost = false;

    /**
     * Required by MessageCallback; this screen does not act on messages.
     */
    @Override
    public void handleCallBack(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The user id and session are read here, before onResume runs requestDatas, which sends
        // both of them.
        userId = PreferenceUtil.get(mInstance, "preference_last_userId", "");
        if (PreferenceUtil.get(mInstance, "preference_success_login", false)) {
            mJSession = PreferenceUtil.get(mInstance, "preference_success_login_session", "");
        }

        //初始化推送
        if (mCurLang == 1) {
            // When mCurLang is 1, push goes through BaiduPushUtils and no Firebase token is
            // reported.
            BaiduPushUtils.initWithApiKey(mInstance);
        } else {
            // Otherwise the Firebase token is read. Any exception is swallowed so startup
            // continues, and only a non-empty token is passed on to setFCMToken.
            try {
                String token = FirebaseInstanceId.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    setFCMToken(token);
                }
            } catch (Exception e) {

            }
        }

        // Builds the views, starts the weather request and creates the adapter. The device list
        // itself is first requested from onResume.
        initDataAndViews();
    }

    @Override
    public void initDataAndViews() {
        // When no city is saved, the fallback is chosen by the "pref_change_language" preference
        // rather than by mCurLang. A value of 1 gives the first default city and any other value
        // gives the second; the same test picks the matching default coordinates below.
        city = PreferenceUtil.get(this, "preference_last_location_city_new", "");
        if (TextUtils.isEmpty(city)) {
            if (PreferenceUtil.get(mInstance, "pref_change_language", 0) == 1) {
                city = "北京";
            } else {
                city = "Washington";
            }
        }

        // The defaults are "lon,lat" strings in the same form that onActivityResult stores, so
        // getWeatherNow can split them at the comma.
        location = PreferenceUtil.get(this, "preference_last_location_new", "");
        if (TextUtils.isEmpty(location)) {
            if (PreferenceUtil.get(mInstance, "pref_change_language", 0) == 1) {
                location = "116.322056,39.894910";
            } else {
                location = "-77.013222,38.913611";
            }
        }
        //初始化toolbar
        setToolBarAndTitle(mToolbar, city, false,
                mTvTitle, false, iv_location, iv_right, iv_left_menu);

        // Pulling down calls onRefresh, which reloads only the device list, not the weather.
        srl_fresh.setColorSchemeResources(R.color.blue, R.color.green,
                R.color.orange);
        srl_fresh.setOnRefreshListener(this);

        initListener();

        // Must run after the location defaults above, because getWeatherNow splits location and
        // would fail on an empty value.
        getWeatherNow();

        // Creates mCommonAdapter, which finishRequestDatas later notifies. It runs here, before
        // onResume can deliver any list data.
        setupRecyclerView();

        // The guide shows only while "preference_show_guid_view" is true. That flag is written
        // false only when the second guide step is dismissed, so the sequence returns on later
        // launches until the user gets that far.
        if (PreferenceUtil.get(this, "preference_show_guid_view", true)) {
            // Posting to iv_right defers the guide until the view is attached and measured, which
            // the highlight needs to locate its target.
            iv_right.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView();
                }
            });
        }

        // Opens the city picker for a result; the answer arrives in onActivityResult under
        // REQUEST_SELECT_CITY.
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, MyCityActivity.class, true, REQUEST_SELECT_CITY);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: when it is set, it is cleared and the weather is fetched again so the
        // header shows the new unit.
        if (PreferenceUtil.get(mInstance, "preference_change_temperature_unit", false)) {
            PreferenceUtil.put(mInstance, "preference_change_temperature_unit", false);
            getWeatherNow();
        }
        // The device list is reloaded on every resume, including the first one right after
        // onCreate and each return from the detail or add screens.
        requestDatas(true);
    }

    /**
     * Reuses the shared paramsMap, so it is cleared first and carries only lat and lon.
     */
    private void getWeatherNow() {
        paramsMap.clear();
        // location must contain a comma. For example, "-77.013222,38.913611" sends lat "38.913611"
        // and lon "-77.013222".
        paramsMap.put("lat", location.split(",")[1]);
        paramsMap.put("lon", location.split(",")[0]);
        APIAction.getWeatherByLocation(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                // The body is parsed twice: first as BaseResponse to read the code, and only when
                // that code is 0 as WeatherForecastResponse. Every exit path hides the loading
                // dialog opened in onRequestBefore.
                int code = JsonUtil.fromJson(result, BaseResponse.class).getCode();
                if (code != 0) {
                    hideLoadingDialog();
                    return;
                }
                WeatherForecastResponse weatherForecastResponse = JsonUtil.fromJson(result, WeatherForecastResponse.class);
                WeatherForecastResponse.DataBean dataBean = weatherForecastResponse.getData();
                if (dataBean != null) {
                    WeatherForecastResponse.DataBean.CurrentBean currentBean = dataBean.getCurrent();
                    List<WeatherForecastResponse.DataBean.DailyBean> dailyBean = dataBean.getDaily();
                    // The display unit defaults to "℉" when none is saved. The server's own unit
                    // comes from getUnitCode, and updateWeather converts between the two.
                    String unit = PreferenceUtil.get(mInstance, "preference_last_temper_unit", "℉");
                    tv_temperature_unit.setText(unit);
                    updateWeather(unit, dataBean.getUnitCode(), currentBean, dailyBean);
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Builds the adapter over the merged lists and installs the child and group click handlers.
     * Group taps open a detail screen and are consumed, so groups expand and collapse only through
     * the arrow in each row.
     */
    private void setupRecyclerView() {
        //去掉ExpandableListView默认的箭头
        elv_data.setGroupIndicator(null);
        mCommonAdapter = new MyBaseAdapterExpandbleListview<DeviceListResponse.DataBean, DeviceListResponse.DataBean.ChildBean>(
                mInstance, mListParentData, mListChildData,
                R.layout.item_device_main_parent,
                R.layout.item_device_main_child) {
            // Fills a group row. Every view whose look depends on the device is set on each call
            // in every branch, so the row keeps nothing from an earlier call on the same holder.
            @Override
            public void convertParent(MyViewHolderExpandbleListView holder, final DeviceListResponse.DataBean dataBean, final int groupPosition) {
                LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
                ImageView ivDeviceType = (ImageView) holder.getView(R.id.iv_device_type);
                // The raw type name sets the logo before "M10IHF" is renamed below; setDeviceLogo
                // maps both M10 spellings to the same image.
                setDeviceLogo(dataBean.getDeviceTypeName(), ivDeviceType);

                TextView tvDeviceName = (TextView) holder.getView(R.id.tv_device_name);
                tvDeviceName.setText(dataBean.getDeviceName());

                TextView tv_device_type = (TextView) holder.getView(R.id.tv_device_type);
                String deviceTypeName = dataBean.getDeviceTypeName();
                // "M10IHF" is shown as "M10i". From here on, the local deviceTypeName holds "M10i"
                // for both types, and the later checks rely on that.
                if (deviceTypeName.equals("M10IHF")) {
                    deviceTypeName = "M10i";
                }
                tv_device_type.setText(deviceTypeName);

                final ImageView ivAlarmType = (ImageView) holder.getView(R.id.iv_alarm_type);
                List<DeviceListResponse.DataBean.ChildBean> children = dataBean.getChildren();
                // All seven alarm dots are hidden first; the switch below then shows one dot per
                // child.
                ImageView iv_1 = (ImageView) holder.getView(R.id.iv_1);
                iv_1.setVisibility(View.GONE);
                ImageView iv_2 = (ImageView) holder.getView(R.id.iv_2);
                iv_2.setVisibility(View.GONE);
                ImageView iv_3 = (ImageView) holder.getView(R.id.iv_3);
                iv_3.setVisibility(View.GONE);
                ImageView iv_4 = (ImageView) holder.getView(R.id.iv_4);
                iv_4.setVisibility(View.GONE);
                ImageView iv_5 = (ImageView) holder.getView(R.id.iv_5);
                iv_5.setVisibility(View.GONE);
                ImageView iv_6 = (ImageView) holder.getView(R.id.iv_6);
                iv_6.setVisibility(View.GONE);
                ImageView iv_7 = (ImageView) holder.getView(R.id.iv_7);
                iv_7.setVisibility(View.GONE);
                // The cases fall through with no break, so a size of n lights dots n down to 1.
                // With 3 children, iv_3, iv_2 and iv_1 become visible, each red when that child's
                // getHasAlarm() is 1 and green otherwise. A size above 7 matches no case and
                // leaves all dots hidden.
                if (children != null && children.size() > 0) {

                    //每个子设备一个告警状态点，依次向下贯穿
                    switch (dataBean.getChildren().size()) {
                        case 7:
                            iv_7.setVisibility(View.VISIBLE);
                            if (children.get(6).getHasAlarm() == 1) {
                                iv_7.setImageResource(R.mipmap.ic_red);
                            } else {
                                iv_7.setImageResource(R.mipmap.ic_green);
                            }
                        case 6:
                            iv_6.setVisibility(View.VISIBLE);
                            if (children.get(5).getHasAlarm() == 1) {
                                iv_6.setImageResource(R.mipmap.ic_red);
                            } else {
                                iv_6.setImageResource(R.mipmap.ic_green);
                            }
                        case 5:
                            iv_5.setVisibility(View.VISIBLE);
                            if (children.get(4).getHasAlarm() == 1) {
                                iv_5.setImageResource(R.mipmap.ic_red);
                            } else {
                                iv_5.setImageResource(R.mipmap.ic_green);
                            }
                        case 4:
                            iv_4.setVisibility(View.VISIBLE);
                            if (children.get(3).getHasAlarm() == 1) {
                                iv_4.setImageResource(R.mipmap.ic_red);
                            } else {
                                iv_4.setImageResource(R.mipmap.ic_green);
                            }
                        case 3:
                            iv_3.setVisibility(View.VISIBLE);
                            if (children.get(2).getHasAlarm() == 1) {
                                iv_3.setImageResource(R.mipmap.ic_red);
                            } else {
                                iv_3.setImageResource(R.mipmap.ic_green);
                            }
                        case 2:
                            iv_2.setVisibility(View.VISIBLE);
                            if (children.get(1).getHasAlarm() == 1) {
                                iv_2.setImageResource(R.mipmap.ic_red);
                            } else {
                                iv_2.setImageResource(R.mipmap.ic_green);
                            }
                        case 1:
                            iv_1.setVisibility(View.VISIBLE);
                            if (children.get(0).getHasAlarm() == 1) {
                                iv_1.setImageResource(R.mipmap.ic_red);
                            } else {
                                iv_1.setImageResource(R.mipmap.ic_green);
                            }
                    }
                }
                // The group's own alarm icon follows the same rule: red only when getHasAlarm() is
                // 1, green for any other value.
                if (dataBean.getHasAlarm() == 1) {
                    ivAlarmType.setImageResource(R.mipmap.ic_red);
                } else {
                    ivAlarmType.setImageResource(R.mipmap.ic_green);
                }


                ImageView ivSignalStrength = (ImageView) holder.getView(R.id.iv_signalStrength);
                // Offline devices (getOnline() not 1) always get the empty-signal icon. Online M10
                // rows get a fixed full-signal icon, and all other online rows defer to
                // DeviceDetailActivityNew.updatesSignalStrength with the wifi value.
                if (dataBean.getOnline() == 1) {
                    if (deviceTypeName.equals("M10i") || deviceTypeName.equals("M10IHF")) {
                        ivSignalStrength.setImageResource(R.mipmap.ic_device_wifi_online_4);
                    } else {
                        DeviceDetailActivityNew.updatesSignalStrength(dataBean.getWifi(), ivSignalStrength);
                    }
                } else {
                    ivSignalStrength.setImageResource(R.mipmap.ic_device_wifi_online_0);
                }

                ImageView iv_battery = (ImageView) holder.getView(R.id.iv_battery);
                ImageView iv_more = (ImageView) holder.getView(R.id.iv_more);
                TextView tv_son_title = (TextView) holder.getView(R.id.tv_son_title);
                LinearLayout ll_device_value = (LinearLayout) holder.getView(R.id.ll_device_value);

                int battery = dataBean.getBattery();
                // M10 rows hide the battery, arrow, child title and value area. Other rows show
                // the battery, and show the other three only when the device has children, so a
                // childless device has no arrow to expand.
                if (deviceTypeName.equals("M10i") || deviceTypeName.equals("M10IHF")) {
                    iv_battery.setVisibility(View.INVISIBLE);
                    iv_more.setVisibility(View.INVISIBLE);
                    tv_son_title.setVisibility(View.INVISIBLE);
                    ll_device_value.setVisibility(View.INVISIBLE);
                } else {
                    DeviceDetailActivityNew.updateBattery(battery, iv_battery);

                    if (dataBean.getChildren() != null && dataBean.getChildren().size() > 0) {
                        tv_son_title.setVisibility(View.VISIBLE);
                        ll_device_value.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(View.VISIBLE);
                    } else {
                        tv_son_title.setVisibility(View.INVISIBLE);
                        ll_device_value.setVisibility(View.INVISIBLE);
                        iv_more.setVisibility(View.INVISIBLE);
                    }
                }

                // The arrow is the only way to expand or collapse a group, because the group-click
                // listener consumes row taps.
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elv_data.isGroupExpanded(groupPosition)) {
                            elv_data.collapseGroup(groupPosition);
                        } else {
                            elv_data.expandGroup(groupPosition);
                        }
                    }
                });

                // An expanded group gets a top-rounded background so that its children, whose last
                // row convertChild rounds at the bottom, read as one card with it.
                if (elv_data.isGroupExpanded(groupPosition)) {
                    ll_content.setBackground(getResources().getDrawable(R.drawable.selector_round_white_top));
                    //展开时箭头旋转至270度
                    iv_more.animate().rotation(90 * 3);
                } else {
                    // A collapsed group is fully rounded, and its arrow returns to 90 degrees.
                    ll_content.setBackground(getResources().getDrawable(R.drawable.selector_round_white));
                    iv_more.animate().rotation(90);
                }
            }

            // Fills a child row. Children never expand, so the arrow, child title and value area
            // are always hidden, while alarm, signal and battery follow the same rules as group
            // rows.
            @Override
            public void convertChild(MyViewHolderExpandbleListView holder, DeviceListResponse.DataBean.ChildBean children, final int groupPosition, int childPosition) {
                LinearLayout ll_content_child = (LinearLayout) holder.getView(R.id.ll_content_child);
                ImageView iv_device_type = (ImageView) holder.getView(R.id.iv_device_type);
                setDeviceLogo(children.getDeviceTypeName(), iv_device_type);

                TextView tv_device_name = (TextView) holder.getView(R.id.tv_device_name);
                tv_device_name.setText(children.getDeviceName());

                TextView tv_device_type = (TextView) holder.getView(R.id.tv_device_type);
                tv_device_type.setText(children.getDeviceTypeName());

                ImageView iv_alarm_type = (ImageView) holder.getView(R.id.iv_alarm_type);
                if (children.getHasAlarm() == 1) {
                    iv_alarm_type.setImageResource(R.mipmap.ic_red);
                } else {
                    iv_alarm_type.setImageResource(R.mipmap.ic_green);
                }

                ImageView ivSignalStrength = (ImageView) holder.getView(R.id.iv_signalStrength);
                // An offline child gets the empty-signal icon; an online child's icon comes from
                // its wifi value.
                if (children.getOnline() == 1) {
                    DeviceDetailActivityNew.updatesSignalStrength(children.getWifi(), ivSignalStrength);
                } else {
                    ivSignalStrength.setImageResource(R.mipmap.ic_device_wifi_online_0);
                }

                ImageView iv_battery = (ImageView) holder.getView(R.id.iv_battery);
                DeviceDetailActivityNew.updateBattery(children.getBattery(), iv_battery);

                ImageView iv_more = (ImageView) holder.getView(R.id.iv_more);
                iv_more.setVisibility(View.INVISIBLE);
                TextView tv_son_title = (TextView) holder.getView(R.id.tv_son_title);
                tv_son_title.setVisibility(View.INVISIBLE);
                LinearLayout ll_device_value = (LinearLayout) holder.getView(R.id.ll_device_value);
                ll_device_value.setVisibility(View.INVISIBLE);

                // The last child of a group gets the bottom-rounded background; for example, with
                // 3 children, childPosition 2 equals size 3 minus 1. Earlier children get the
                // square-cornered background.
                if (childPosition == mListChildData.get(groupPosition).size() - 1) {
                    ll_content_child.setBackground(getResources().getDrawable(R.drawable.selector_round_white_bottom));
                } else {
                    ll_content_child.setBackground(getResources().getDrawable(R.drawable.selector_round_white_0));
                }
            }
        };
        // Installs the adapter once. Later data changes reach the screen only through
        // notifyDataSetChanged in finishRequestDatas.
        elv_data.setAdapter(mCommonAdapter);
        //子项点击事件
        elv_data.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Child taps open DeviceDetailActivityNew with a DataBean built from the child.
                // The parent group's id and GUID are passed as hostId and hostGuid.
                DeviceListResponse.DataBean.ChildBean children = mListChildData.get(groupPosition).get(childPosition);
                DeviceListResponse.DataBean dataBean = new DeviceListResponse.DataBean(children);
                Map<String, Object> map = new HashMap<>();
                map.put("device", dataBean);
                map.put("hostId", mListParentData.get(groupPosition).getDeviceId());
                map.put("hostGuid", mListParentData.get(groupPosition).getGuid());
                IntentUtil.startActivity(mInstance, DeviceDetailActivityNew.class, map);
                return true;
            }
        });
        //父项点击事件
        elv_data.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The bean is read from the merged list, so groupPosition works the same for old
                // and new devices.
                DeviceListResponse.DataBean dataBean = mListParentData.get(groupPosition);
                Map<String, Object> map = new HashMap<>();
                String deviceTypeName = dataBean.getDeviceTypeName();

                // The type name picks the detail screen. The comparison uses the raw name here, so
                // "M10IHF" is listed beside "M10i". M10 types get id, name and type; "M15+",
                // "P15", "X15" and "M15" get the whole bean on the wifi screen.
                if (deviceTypeName.equals("M10i") || deviceTypeName.equals("M10IHF")) {
                    map.put("deviceId", dataBean.getDeviceId());
                    map.put("deviceName", dataBean.getDeviceName());
                    map.put("deviceType", dataBean.getDeviceTypeName());
                    IntentUtil.startActivity(mInstance, DeviceDetailActivityOld.class, map);
                } else if (deviceTypeName.equals("M15+") || deviceTypeName.equals("P15") || deviceTypeName.equals("X15") || deviceTypeName.equals("M15")) {
                    map.put("device", dataBean);
                    IntentUtil.startActivity(mInstance, DeviceDetailActivityNewWifi.class, map);
                } else {
                    map.put("device", dataBean);
                    // Any other type opens DeviceDetailActivityNew with hostId -1L and its own
                    // GUID as hostGuid, whereas a child tap passes its parent's id.
                    map.put("hostId", -1L);
                    map.put("hostGuid", dataBean.getGuid());
                    IntentUtil.startActivity(mInstance, DeviceDetailActivityNew.class, map);
                }
                // Returning true consumes the tap, so ExpandableListView does not toggle the group
                // on a row tap.
                return true;
            }
        });
    }

    /**
     * Shared by group and child rows. deviceType must not be null, because a switch on a null
     * String throws NullPointerException. An unlisted type leaves the image unchanged, and "P15"
     * and "X15" share one logo.
     */
    public static void setDeviceLogo(String deviceType, ImageView iv) {
        switch (deviceType) {
            case "M10i":
            case "M10IHF":
                iv.setImageResource(R.mipmap.ic_logo_m10);
                break;
            case "M100":
                iv.setImageResource(R.mipmap.ic_logo_m100);
                break;
            case "M15+":
                iv.setImageResource(R.mipmap.ic_logo_m15_plus);
                break;
            case "M15":
                iv.setImageResource(R.mipmap.ic_logo_m15);
                break;
            case "P15":
            case "X15":
                iv.setImageResource(R.mipmap.ic_logo_p15);
                break;
            case "P100":
                iv.setImageResource(R.mipmap.ic_logo_p100);
                break;
            case "P1":
                iv.setImageResource(R.mipmap.ic_logo_p1);
                break;
        }
    }

    /**
     * iv_right and ll_tips both route to onClick, which treats them the same way.
     */
    private void initListener() {
        iv_left_menu.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        ll_tips.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on an OK result for REQUEST_SELECT_CITY, and only when the extras carry all
        // three keys "city", "lon" and "lat".
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_CITY) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("city") && bundle.containsKey("lon") && bundle.containsKey("lat")) {
                        city = bundle.getString("city", "");
                        PreferenceUtil.put(mInstance, "preference_last_location_city_new", city);
                        mTvTitle.setText(city);

                        // Rebuilds location in "lon,lat" order; for example, lon "10.5" and lat
                        // "20.25" give "10.5,20.25". City and location are both saved so that
                        // initDataAndViews restores them on the next launch.
                        String lat = bundle.getString("lat", "");
                        location = bundle.getString("lon", "");
                        location += "," + lat;
                        PreferenceUtil.put(mInstance, "preference_last_location_new", location);

                        getWeatherNow();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_menu:
                showLeftMenu();
                break;
            case R.id.iv_right:
            case R.id.ll_tips:
                // Sends hasHost and addedGuidList as they stand after the last accepted newer-API
                // load. Before any such load, they are false and empty.
                Map<String, Object> map = new HashMap<>();
                map.put("hasHost", hasHost);
                map.put("addedGuidList", addedGuidList);
                IntentUtil.startActivity(mInstance, AddDeviceTypeActivity.class, map, true, REQUEST_CODE_TO_ADDDEVICE);
                break;
        }
    }

    /**
     * 显示左侧菜单
     */
    private void showLeftMenu() {
        // A new dialog is built on every call, so the push-setting entry's visibility reflects the
        // device list at the moment the menu opens.
        final Dialog menuDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.content_menu, null);
        TextView tv_finish = (TextView) contentView.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        LinearLayout ll_user_center = (LinearLayout) contentView.findViewById(R.id.ll_user_center);
        ll_user_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentUtil.startActivity(mInstance, UserCenterActivity.class);
            }
        });
        LinearLayout ll_user_help = (LinearLayout) contentView.findViewById(R.id.ll_user_help);
        ll_user_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, HelpAllActivity.class);
            }
        });
        LinearLayout ll_about_us = (LinearLayout) contentView.findViewById(R.id.ll_about_us);
        ll_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, AboutActivity.class);
            }
        });
        LinearLayout ll_know_the_air = (LinearLayout) contentView.findViewById(R.id.ll_know_the_air);
        // When mCurLang is 1 this entry is hidden. Its listener is still attached but cannot be
        // reached while the entry is gone.
        if (mCurLang == 1) {
            ll_know_the_air.setVisibility(View.GONE);
        }
        ll_know_the_air.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, KnowAirActivity.class);
            }
        });
        LinearLayout ll_news = (LinearLayout) contentView.findViewById(R.id.ll_news);
        ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, NewsListActivity.class);
            }
        });
        LinearLayout ll_file_center = (LinearLayout) contentView.findViewById(R.id.ll_file_center);
        ll_file_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mInstance, ExportActivity.class);
            }
        });
        LinearLayout ll_push_setting = (LinearLayout) contentView.findViewById(R.id.ll_push_setting);
        // The push-setting entry appears only when the newer API returned at least one device.
        // Tapping it fetches the current settings before any editor opens.
        if (mListParentDataNew.size() > 0) {
            ll_push_setting.setVisibility(View.VISIBLE);
        } else {
            ll_push_setting.setVisibility(View.GONE);
        }
        ll_push_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushSetting();
            }
        });
        LinearLayout ll_log_out = (LinearLayout) contentView.findViewById(R.id.ll_log_out);
        ll_log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first. On confirm, both dialogs close and the saved
                // login flag is cleared, so the next onCreate skips loading the session;
                // LoginActivity is then started with FLAG_ACTIVITY_CLEAR_TASK.
                MDDialogUtil.showConfirmDialog(mInstance, R.string.label_confirm_logout, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        menuDialog.dismiss();
                        PreferenceUtil.put(mInstance, "preference_success_login", false);
                        IntentUtil.startActivityWithFlags(mInstance, LoginActivity.class,
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                });
            }
        });

        // The layout params are read after setContentView, because the view was inflated with a
        // null parent and receives its params only once it is attached to the dialog window.
        menuDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic, multiplied before dividing: a 1920-pixel screen gives 1920 * 9 / 10
        // = 1728 pixels of height.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 9 / 10;
        contentView.setLayoutParams(layoutParams);
        menuDialog.getWindow().setGravity(Gravity.BOTTOM);
        menuDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        menuDialog.show();
    }

    /**
     * The GATT and scan callbacks from here to retrieveConnectedDevices satisfy the listener
     * interfaces and do nothing on this screen.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

    }

    @Override
    public void onCharacteristicChanged(String uuid, byte[] value) {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void retrieveConnectedDevices() {

    }

    /**
     * Pull-to-refresh reloads only the device list. The spinner is stopped inside the callbacks of
     * requestDatas.
     */
    @Override
    public void onRefresh() {
        requestDatas(true);
    }

    /**
     * Merges the old groups, then the new ones, into the displayed lists and redraws. With 2 old
     * and 3 new groups, positions 0 and 1 are old devices and 2 to 4 are new ones.
     * getDeviceListNew calls it on every outcome except a response with a non-zero code.
     */
    public void finishRequestDatas() {
        mListParentData.clear();
        mListParentData.addAll(mListParentDataOld);
        mListParentData.addAll(mListParentDataNew);

        mListChildData.clear();
        mListChildData.addAll(mListChildDataOld);
        mListChildData.addAll(mListChildDataNew);

        mCommonAdapter.notifyDataSetChanged();

        // The empty tip appears only when both sources together produced no groups.
        ll_tips.setVisibility(mListParentData.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The show flag controls whether this request opens the loading dialog and closes it on
     * failure; both callers pass true. On success the dialog stays open, and getDeviceListNew
     * closes it.
     */
    private void requestDatas(final boolean show) {
        // paramsMap and headersMap are shared with other requests, so both are cleared before this
        // request fills them.
        paramsMap.clear();
        paramsMap.put("userId", userId);
        paramsMap.put("typeList", "0");
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);
        APIActionOld.deviceActionList(this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (show) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                if (show) {
                    hideLoadingDialog();
                }
                // srl_fresh is checked before use, and the spinner is stopped only if it is
                // running, so loads started from onResume leave it untouched.
                if (srl_fresh != null && srl_fresh.isRefreshing()) {
                    srl_fresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                if (show) {
                    hideLoadingDialog();
                }
                if (srl_fresh != null && srl_fresh.isRefreshing()) {
                    srl_fresh.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                if (srl_fresh != null && srl_fresh.isRefreshing()) {
                    srl_fresh.setRefreshing(false);
                }

                // A rejected envelope stops here without requesting the newer list. A String
                // result of "error" shows the server-error toast, "login" sends the user to log in
                // again, and any other result is silent.
                BaseResponseModel baseResponseModel = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    if (show) {
                        hideLoadingDialog();
                    }
                    if (baseResponseModel.getResult() instanceof String) {
                        String resultString = (String) baseResponseModel.getResult();

                        if ("error".equals(resultString)) {
                            ToastUtil.show(R.string.toast_server_error);
                        } else if ("login".equals(resultString)) {
                            relogin();
                        }
                    }
                    return;
                }

                // The old lists are cleared for every accepted envelope, even when the body parses
                // to null or has no rows, so old entries never carry over from a previous load.
                DeviceListModel deviceListModel = JsonUtil.fromJson(result, DeviceListModel.class);
                mListParentDataOld.clear();
                mListChildDataOld.clear();
                if (deviceListModel != null) {
                    List<ApiDeviceVo> apiDeviceVos = deviceListModel.getRows();

                    if (apiDeviceVos != null && apiDeviceVos.size() > 0) {
                        for (ApiDeviceVo apiDeviceVo : apiDeviceVos) {
                            //旧接口只保留这两种类型码的设备
                            if (apiDeviceVo.getTypeCode() == 35117 || apiDeviceVo.getTypeCode() == 34308) {
                                // Only name, id, type name and online state are copied. isOnline()
                                // true becomes 1 and false becomes 0, matching the getOnline() ==
                                // 1 checks in convertParent.
                                DeviceListResponse.DataBean dataBeanOld = new DeviceListResponse.DataBean();
                                dataBeanOld.setDeviceName(apiDeviceVo.getName());
                                dataBeanOld.setDeviceId(apiDeviceVo.getId());
                                dataBeanOld.setDeviceTypeName(apiDeviceVo.getType());
                                dataBeanOld.setOnline(apiDeviceVo.isOnline() ? 1 : 0);
                                mListParentDataOld.add(dataBeanOld);
                                // Each old group gets an empty child list so that its index still
                                // pairs with the child lists after the merge.
                                mListChildDataOld.add(new ArrayList<DeviceListResponse.DataBean.ChildBean>());
                            }
                        }
                    }
                }
                // The newer request always follows an accepted older one; the merge happens only
                // after it answers.
                getDeviceListNew();
            }
        });
    }

    /**
     * Second half of the load started by requestDatas. Its onRequestBefore does nothing because
     * the loading dialog opened by requestDatas is still showing.
     */
    private void getDeviceListNew() {
        APIAction.getDeviceList(mInstance, mOkHttpHelper, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                // The list is still rebuilt here, so older-API entries fetched just before are
                // shown. When response.code() is 401 the user is sent to log in again; any other
                // value shows a server-error toast.
                finishRequestDatas();
                hideLoadingDialog();
                if (response.code() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                // A transport failure also merges, so the old-API devices fetched just before
                // still appear.
                ToastUtil.show("onFailure called");
                hideLoadingDialog();
                finishRequestDatas();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                // Parsed once as DeviceListResponse, which carries the code, message and data.
                DeviceListResponse deviceListResponse = JsonUtil.fromJson(result, DeviceListResponse.class);
                int code = deviceListResponse.getCode();
                // A non-zero code shows the server's message and returns before the new lists are
                // touched or finishRequestDatas runs, so the screen keeps what it showed before.
                if (code != 0) {
                    ToastUtil.show(deviceListResponse.getMessage());
                    return;
                }
                // These are cleared only after the code check, so a rejected response leaves
                // hasHost and addedGuidList from the previous load.
                mListParentDataNew.clear();
                mListChildDataNew.clear();
                addedGuidList.clear();
                hasHost = false;

                List<DeviceListResponse.DataBean> dataBeans = deviceListResponse.getData();
                if (dataBeans != null && dataBeans.size() > 0) {
                    for (DeviceListResponse.DataBean dataBean : dataBeans) {
                        mListParentDataNew.add(dataBean);
                        // Each group adds its own GUID, then its children's; a host with two
                        // children adds three entries.
                        addedGuidList.add(dataBean.getGuid());
                        if (dataBean.getChildren() != null && dataBean.getChildren().size() > 0) {
                            // A group with children adds the list its bean returns; a group
                            // without children gets an empty list so the indexes stay paired.
                            mListChildDataNew.add(dataBean.getChildren());
                            for (DeviceListResponse.DataBean.ChildBean children : dataBean.getChildren()) {
                                addedGuidList.add(children.getGuid());
                            }
                        } else {
                            mListChildDataNew.add(new ArrayList<DeviceListResponse.DataBean.ChildBean>());
                        }
                        // Nothing resets hasHost inside the loop, so one group typed "M100" or
                        // "P100" is enough to set it.
                        if (dataBean.getDeviceTypeName().equals("M100") || dataBean.getDeviceTypeName().equals("P100")) {
                            hasHost = true;
                        }
                    }
                }

                finishRequestDatas();
            }
        });
    }

    /**
     * combinedUnit is the display unit and temperatureUnit is the server's. When they differ, a
     * server "℉" value is converted to Celsius, and any other server unit is treated as Celsius
     * and converted to Fahrenheit. For example, 77 from a "℉" server shown in ℃ gives (77 - 32) /
     * 1.8 = 25, and 25 shown in ℉ gives 25 * 1.8 + 32 = 77.
     */
    private void updateWeather(String combinedUnit, String temperatureUnit, WeatherForecastResponse.DataBean.CurrentBean currentBean, List<WeatherForecastResponse.DataBean.DailyBean> dailyBeans) {
        double current = currentBean.getTemp();
        if (!combinedUnit.equals(temperatureUnit)) {
            if (temperatureUnit.equals("℉")) {
                current = (current - 32) / 1.8;
            } else {
                current = current * 1.8 + 32;
            }
        }
        // The "0" pattern prints no decimals and rounds with DecimalFormat's default HALF_EVEN
        // mode, so 24.5 prints "24" and 25.5 prints "26".
        DecimalFormat df = new DecimalFormat("0");
        String temperStr = df.format(current);
        tv_temp.setText(temperStr);

        //描述
        List<WeatherForecastResponse.DataBean.CurrentBean.WeatherBean> weatherBeans = currentBean.getWeather();
        // Only the first weather entry drives the description and the icon. When the list is null
        // or empty, the previous text and icon stay.
        if (weatherBeans != null && weatherBeans.size() > 0) {
            WeatherForecastResponse.DataBean.CurrentBean.WeatherBean weatherBean = weatherBeans.get(0);
            String des = weatherBean.getMain();
            tv_des.setText(des);

            //天气图标
            int weatherId = weatherBean.getId();
            setHeWeatherType(weatherId);
        }

        //最高、最低气温
        WeatherForecastResponse.DataBean.DailyBean dailyBean = dailyBeans.get(0);
        double max = dailyBean.getTemp().getMax();
        double min = dailyBean.getTemp().getMin();
        if (!combinedUnit.equals(temperatureUnit)) {
            if (temperatureUnit.equals("℉")) {
                max = (max - 32) / 1.8;
                min = (min - 32) / 1.8;
            } else {
                max = max * 1.8 + 32;
                min = min * 1.8 + 32;
            }
        }
        String maxStr = df.format(max);
        String minStr = df.format(min);
        // The result looks like "H:30℉    L:20℉", with the display unit after each number.
        tv_temper_detail.setText("H:" + maxStr + combinedUnit + "    L:" + minStr + combinedUnit);
    }

    /**
     * Picks icon and background by range of the numeric weather id. The bounds are 500 to 599, 600
     * to 699 and 801 to 899; 800 and any id outside these ranges, such as 200 or 700, fall to the
     * last branch.
     */
    private void setHeWeatherType(int code) {
        if (code >= 500 && code < 600) {//雨
            iv_weather.setImageResource(R.mipmap.ic_rain);
            iv_weather_bg.setImageResource(R.mipmap.ic_rain_bg);
        } else if (code >= 600 && code < 700) {//雪
            iv_weather.setImageResource(R.mipmap.ic_snow);
            iv_weather_bg.setImageResource(R.mipmap.ic_snow_bg);
        } else if (code >= 801 && code < 900) {//阴
            iv_weather.setImageResource(R.mipmap.ic_cloudy);
            iv_weather_bg.setImageResource(R.mipmap.ic_cloudy_bg);
        } else {//晴
            iv_weather.setImageResource(R.mipmap.ic_sunny_2);
            iv_weather_bg.setImageResource(R.mipmap.ic_sunny_bg_2);
        }
    }

    /**
     * Static helper for probe values: states 0, 5 and 255 show "--" whatever the value. Any other
     * state shows the current value, or "--" when that value is null or empty.
     */
    public static void setProbeValue(ApiProbeVo apiProbeVo, TextView tv_value) {
        String probeValue = apiProbeVo.getCurrentValue();
        int state = apiProbeVo.getState();
        if (state == 0 || state == 5 || state == 255) {
            tv_value.setText("--");
        } else {
            if (TextUtils.isEmpty(probeValue)) {
                tv_value.setText("--");
            } else {
                tv_value.setText(probeValue);
            }
        }
    }

    /**
     * Inflates the menu that carries the add and scan actions handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * action_add mirrors the iv_right tap in onClick, and home opens the same side menu. The
     * result of super is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showLeftMenu();
                break;
            case R.id.action_add:
                Map<String, Object> map = new HashMap<>();
                map.put("hasHost", hasHost);
                map.put("addedGuidList", addedGuidList);
                IntentUtil.startActivity(mInstance, AddDeviceTypeActivity.class, map, true, REQUEST_CODE_TO_ADDDEVICE);
                break;
            case R.id.action_scan:
                // Opens the QR scanner for a result under REQUEST_CODE_QRCODE.
                IntentUtil.startActivity(mInstance, MipcaActivityCapture.class, true, REQUEST_CODE_QRCODE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First of the chained guide steps; it highlights iv_right, and dismissing it opens
     * showGuideView2. The three steps share the same overlay settings and differ only in target
     * and component.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(iv_right);
        builder.setAlpha(150);
        builder.setHighTargetCorner(20);
        builder.setHighTargetPadding(10);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                showGuideView2();
            }

            @Override
            public void onShown() {
            }
        });

        builder.addComponent(new RightComponent());
        Guide guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * Second step, highlighting iv_left_menu. The show-guide preference is written false only when
     * this step is dismissed.
     */
    public void showGuideView2() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(iv_left_menu);
        builder.setAlpha(150);
        builder.setHighTargetCorner(20);
        builder.setHighTargetPadding(10);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                PreferenceUtil.put(mInstance, "preference_show_guid_view", false);
                // The third step runs only when the list has groups; it targets the first row view
                // currently attached to the list.
                if (mListParentData.size() > 0) {
                    showGuideView3(elv_data.getChildAt(0));
                }
            }

            @Override
            public void onShown() {

            }
        });
        builder.addComponent(new LeftComponent());
        Guide guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * Last step. It writes "preference_show_guid_data_view" false as soon as it is shown, and
     * dismissing it ends the chain.
     */
    public void showGuideView3(View view) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view);
        builder.setAlpha(150);
        builder.setHighTargetCorner(20);
        builder.setHighTargetPadding(10);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onShown() {
                PreferenceUtil.put(MainActivity.this, "preference_show_guid_data_view", false);
            }
        });
        builder.addComponent(new MiddleComponent());
        Guide guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * Loads the push-recipient settings. The editor opens only for a code of 0 with non-null data;
     * a 401 error sends the user to log in again, and other errors show the server-error toast.
     */
    private void getPushSetting() {
        APIAction.getPushSetting(mInstance, mOkHttpHelper, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
                if (response.code() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                ToastUtil.show("onFailure called");
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                // As in getWeatherNow, the body is read first as BaseResponse for its code and
                // message, then as PushSettingResponse.
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                    return;
                }

                PushSettingResponse pushSettingResponse = JsonUtil.fromJson(result, PushSettingResponse.class);
                if (pushSettingResponse.getData() != null) {
                    showPushSettingDialog(pushSettingResponse.getData());
                }
            }
        });
    }

    /**
     * Editor with five fixed contact slots. Slots 2 to 5 each have a delete icon that hides the
     * row, while slot 1 has no delete handler. Hidden rows keep their typed text but are left out
     * when saving.
     */
    private void showPushSettingDialog(PushSettingResponse.DataBean dataBean) {
        List<PushSettingResponse.DataBean.ContactBean> contacts = dataBean.getContact();

        final Dialog pushSettingDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_content_push_setting, null);
        TextView tv_back = (TextView) contentView.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushSettingDialog.dismiss();
            }
        });

        LinearLayout ll_contact_1 = (LinearLayout) contentView.findViewById(R.id.ll_contact_1);
        final SwitchCompat sc_contact_1 = (SwitchCompat) contentView.findViewById(R.id.sc_contact_1);
        final ContainsEmojiEditText et_contact_name_1 = (ContainsEmojiEditText) contentView.findViewById(R.id.et_contact_name_1);
        final EditText et_contact_email_1 = (EditText) contentView.findViewById(R.id.et_contact_email_1);
        ImageView iv_contact_delete_1 = (ImageView) contentView.findViewById(R.id.iv_contact_delete_1);

        final LinearLayout ll_contact_2 = (LinearLayout) contentView.findViewById(R.id.ll_contact_2);
        final SwitchCompat sc_contact_2 = (SwitchCompat) contentView.findViewById(R.id.sc_contact_2);
        final ContainsEmojiEditText et_contact_name_2 = (ContainsEmojiEditText) contentView.findViewById(R.id.et_contact_name_2);
        final EditText et_contact_email_2 = (EditText) contentView.findViewById(R.id.et_contact_email_2);
        ImageView iv_contact_delete_2 = (ImageView) contentView.findViewById(R.id.iv_contact_delete_2);
        iv_contact_delete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_contact_2.setVisibility(View.GONE);
            }
        });

        final LinearLayout ll_contact_3 = (LinearLayout) contentView.findViewById(R.id.ll_contact_3);
        final SwitchCompat sc_contact_3 = (SwitchCompat) contentView.findViewById(R.id.sc_contact_3);
        final ContainsEmojiEditText et_contact_name_3 = (ContainsEmojiEditText) contentView.findViewById(R.id.et_contact_name_3);
        final EditText et_contact_email_3 = (EditText) contentView.findViewById(R.id.et_contact_email_3);
        ImageView iv_contact_delete_3 = (ImageView) contentView.findViewById(R.id.iv_contact_delete_3);
        iv_contact_delete_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_contact_3.setVisibility(View.GONE);
            }
        });

        final LinearLayout ll_contact_4 = (LinearLayout) contentView.findViewById(R.id.ll_contact_4);
        final SwitchCompat sc_contact_4 = (SwitchCompat) contentView.findViewById(R.id.sc_contact_4);
        final ContainsEmojiEditText et_contact_name_4 = (ContainsEmojiEditText) contentView.findViewById(R.id.et_contact_name_4);
        final EditText et_contact_email_4 = (EditText) contentView.findViewById(R.id.et_contact_email_4);
        ImageView iv_contact_delete_4 = (ImageView) contentView.findViewById(R.id.iv_contact_delete_4);
        iv_contact_delete_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_contact_4.setVisibility(View.GONE);
            }
        });

        final LinearLayout ll_contact_5 = (LinearLayout) contentView.findViewById(R.id.ll_contact_5);
        final SwitchCompat sc_contact_5 = (SwitchCompat) contentView.findViewById(R.id.sc_contact_5);
        final ContainsEmojiEditText et_contact_name_5 = (ContainsEmojiEditText) contentView.findViewById(R.id.et_contact_name_5);
        final EditText et_contact_email_5 = (EditText) contentView.findViewById(R.id.et_contact_email_5);
        ImageView iv_contact_delete_5 = (ImageView) contentView.findViewById(R.id.iv_contact_delete_5);
        iv_contact_delete_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_contact_5.setVisibility(View.GONE);
            }
        });

        Button btn_add_contact = (Button) contentView.findViewById(R.id.btn_add_contact);
        btn_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add reveals the first hidden slot in the order 2, 3, 4, 5. After slot 3 is
                // deleted while 4 and 5 are visible, the next add brings slot 3 back with its
                // earlier text. Once all four are visible, the five-recipient limit toast appears.
                if (ll_contact_2.getVisibility() == View.GONE) {
                    ll_contact_2.setVisibility(View.VISIBLE);
                } else if (ll_contact_3.getVisibility() == View.GONE) {
                    ll_contact_3.setVisibility(View.VISIBLE);
                } else if (ll_contact_4.getVisibility() == View.GONE) {
                    ll_contact_4.setVisibility(View.VISIBLE);
                } else if (ll_contact_5.getVisibility() == View.GONE) {
                    ll_contact_5.setVisibility(View.VISIBLE);
                } else if (ll_contact_5.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(getString(R.string.toast_max_receiver_5));
                }
            }
        });

        // The cases fall through, filling slots from the list size down to 1. For example, three
        // contacts fill slot 3 from index 2, slot 2 from index 1 and slot 1 from index 0. A size
        // of 0 or above 5 matches no case and fills nothing.
        if (contacts != null) {
            switch (contacts.size()) {
                case 5:
                    ll_contact_5.setVisibility(View.VISIBLE);
                    PushSettingResponse.DataBean.ContactBean contactBean5 = contacts.get(4);
                    sc_contact_5.setChecked(contactBean5.isPushState());
                    et_contact_name_5.setText(contactBean5.getName());
                    et_contact_email_5.setText(contactBean5.getEmail());
                case 4:
                    ll_contact_4.setVisibility(View.VISIBLE);
                    PushSettingResponse.DataBean.ContactBean contactBean4 = contacts.get(3);
                    sc_contact_4.setChecked(contactBean4.isPushState());
                    et_contact_name_4.setText(contactBean4.getName());
                    et_contact_email_4.setText(contactBean4.getEmail());
                case 3:
                    ll_contact_3.setVisibility(View.VISIBLE);
                    PushSettingResponse.DataBean.ContactBean contactBean3 = contacts.get(2);
                    sc_contact_3.setChecked(contactBean3.isPushState());
                    et_contact_name_3.setText(contactBean3.getName());
                    et_contact_email_3.setText(contactBean3.getEmail());
                case 2:
                    ll_contact_2.setVisibility(View.VISIBLE);
                    PushSettingResponse.DataBean.ContactBean contactBean2 = contacts.get(1);
                    sc_contact_2.setChecked(contactBean2.isPushState());
                    et_contact_name_2.setText(contactBean2.getName());
                    et_contact_email_2.setText(contactBean2.getEmail());
                case 1:
                    ll_contact_1.setVisibility(View.VISIBLE);
                    PushSettingResponse.DataBean.ContactBean contactBean1 = contacts.get(0);
                    sc_contact_1.setChecked(contactBean1.isPushState());
                    et_contact_name_1.setText(contactBean1.getName());
                    et_contact_email_1.setText(contactBean1.getEmail());
                    break;
            }
        }

        TextView tv_save = (TextView) contentView.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visible slots are checked in order 1 to 5. An enabled slot needs a non-empty
                // name and an email that passes EmailValidator, and the first slot that fails
                // shows a toast naming its number and stops the save, so nothing is sent. Disabled
                // slots are saved as typed without checks.
                List<PushSettingResponse.DataBean.ContactBean> contacts = new ArrayList<PushSettingResponse.DataBean.ContactBean>();

                if (ll_contact_1.getVisibility() == View.VISIBLE) {
                    String name1 = et_contact_name_1.getText().toString();
                    String email1 = et_contact_email_1.getText().toString();

                    if (sc_contact_1.isChecked()) {
                        if (TextUtils.isEmpty(name1)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_name_empty), 1));
                            return;
                        } else if (TextUtils.isEmpty(email1) || !EmailValidator.isValidEmail(email1)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_email_illegal), 1));
                            return;
                        }
                    }

                    PushSettingResponse.DataBean.ContactBean bean1 = new PushSettingResponse.DataBean.ContactBean();
                    bean1.setPushState(sc_contact_1.isChecked());
                    bean1.setName(name1);
                    bean1.setEmail(email1);
                    contacts.add(bean1);
                }

                if (ll_contact_2.getVisibility() == View.VISIBLE) {
                    String name2 = et_contact_name_2.getText().toString();
                    String email2 = et_contact_email_2.getText().toString();

                    if (sc_contact_2.isChecked()) {
                        if (TextUtils.isEmpty(name2)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_name_empty), 2));
                            return;
                        } else if (TextUtils.isEmpty(email2) || !EmailValidator.isValidEmail(email2)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_email_illegal), 2));
                            return;
                        }
                    }

                    PushSettingResponse.DataBean.ContactBean bean2 = new PushSettingResponse.DataBean.ContactBean();
                    bean2.setPushState(sc_contact_2.isChecked());
                    bean2.setName(name2);
                    bean2.setEmail(email2);
                    contacts.add(bean2);
                }

                if (ll_contact_3.getVisibility() == View.VISIBLE) {
                    String name3 = et_contact_name_3.getText().toString();
                    String email3 = et_contact_email_3.getText().toString();

                    if (sc_contact_3.isChecked()) {
                        if (TextUtils.isEmpty(name3)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_name_empty), 3));
                            return;
                        } else if (TextUtils.isEmpty(email3) || !EmailValidator.isValidEmail(email3)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_email_illegal), 3));
                            return;
                        }
                    }
                    PushSettingResponse.DataBean.ContactBean bean3 = new PushSettingResponse.DataBean.ContactBean();
                    bean3.setPushState(sc_contact_3.isChecked());
                    bean3.setName(name3);
                    bean3.setEmail(email3);
                    contacts.add(bean3);
                }

                if (ll_contact_4.getVisibility() == View.VISIBLE) {
                    String name4 = et_contact_name_4.getText().toString();
                    String email4 = et_contact_email_4.getText().toString();

                    if (sc_contact_4.isChecked()) {
                        if (TextUtils.isEmpty(name4)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_name_empty), 4));
                            return;
                        } else if (TextUtils.isEmpty(email4) || !EmailValidator.isValidEmail(email4)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_email_illegal), 4));
                            return;
                        }
                    }
                    PushSettingResponse.DataBean.ContactBean bean4 = new PushSettingResponse.DataBean.ContactBean();
                    bean4.setPushState(sc_contact_4.isChecked());
                    bean4.setName(name4);
                    bean4.setEmail(email4);
                    contacts.add(bean4);
                }

                if (ll_contact_5.getVisibility() == View.VISIBLE) {
                    String name5 = et_contact_name_5.getText().toString();
                    String email5 = et_contact_email_5.getText().toString();

                    if (sc_contact_5.isChecked()) {
                        if (TextUtils.isEmpty(name5)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_name_empty), 5));
                            return;
                        } else if (TextUtils.isEmpty(email5) || !EmailValidator.isValidEmail(email5)) {
                            ToastUtil.show(String.format(getString(R.string.toast_push_receiver_email_illegal), 5));
                            return;
                        }
                    }
                    PushSettingResponse.DataBean.ContactBean bean5 = new PushSettingResponse.DataBean.ContactBean();
                    bean5.setPushState(sc_contact_5.isChecked());
                    bean5.setName(name5);
                    bean5.setEmail(email5);
                    contacts.add(bean5);
                }

                // The new list replaces the contacts on the same dataBean received from the
                // server, and that bean is sent. The dialog closes immediately instead of waiting
                // for the reply.
                dataBean.setContact(contacts);
                setPushSetting(dataBean);
                pushSettingDialog.dismiss();
            }
        });

        pushSettingDialog.setContentView(contentView);
        // Sized and placed like the side menu: full width, nine tenths of the screen height,
        // anchored at the bottom with the same animation.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 9 / 10;
        contentView.setLayoutParams(layoutParams);
        pushSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
        pushSettingDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        pushSettingDialog.show();
    }

    /**
     * Sends the edited settings. Any parsed reply shows the server's message whatever its code; a
     * 401 error sends the user to log in again.
     */
    private void setPushSetting(PushSettingResponse.DataBean dataBean) {
        APIAction.setPushSetting(mInstance, mOkHttpHelper, dataBean, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
                if (response.code() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                ToastUtil.show("onFailure called");
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                // The message is shown for success and for rejection alike, since the code is not
                // checked here.
                ToastUtil.show(baseResponse.getMessage());
            }
        });
    }

    /**
     * Reports the FCM token along with fixed app fields. Network failures are ignored. When
     * response.code() is 401 the user is sent to log in again; any other error value shows a
     * server-error toast.
     */
    private void setFCMToken(String token) {
        paramsObjectMap.put("appDepartment", 3);
        paramsObjectMap.put("channelId", token);
        paramsObjectMap.put("appType", "3");
        paramsObjectMap.put("switchState", true);
        APIAction.reportAppChannel(mInstance, mOkHttpHelper, paramsObjectMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                // A non-zero code shows the server's message as a short toast; a code of 0 shows
                // nothing.
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mInstance, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
