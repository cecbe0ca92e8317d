/*
 * Shows the user's saved cities from the server in a searchable, swipe-to-delete list, and returns
 * either a chosen city or the device's current city to the calling activity as its result. The
 * current city comes first from a stored "lon,lat" preference, then from the last known network or
 * GPS fix, or else from live location updates. Each position is reverse-geocoded on a background
 * thread, and the city name is posted back to the UI thread. allCityList holds the full server
 * list while dataList holds the filtered rows the adapter shows, and the search box, getMyCity and
 * deleteCity all keep the two in step. Tapping add opens a separate screen whose OK result
 * triggers a reload of the list.
 */
package com.priteren.environment.en.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.model.MyCityListResponse;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.PlayServices;
import unnamed.PreferenceUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import unnamed.ToastUtil;

public class MyCityActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these seven view fields through
     * MyCityActivity_ViewBinding, so they are null before that call and again after unbind.
     */
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.iv_add)
    public ImageView iv_add;
    @BindView(R.id.et_search)
    public EditText et_search;
    @BindView(R.id.lv_data)
    public SwipeMenuListView lv_data;
    @BindView(R.id.tv_null)
    public TextView tv_null;
    @BindView(R.id.ll_current_location)
    public LinearLayout ll_current_location;
    @BindView(R.id.tv_current_city_name)
    public TextView tv_current_city_name;

    /**
     * Request code for the add-city screen; onActivityResult reloads the list only when this code
     * comes back together with RESULT_OK.
     */
    public int REQUEST_ADD_CITY = 1;

    /**
     * Last text typed in the search box, kept so that getMyCity can apply the same filter again
     * when it reloads the list.
     */
    public String searchName;
    /**
     * Full city list from the last successful getMyCity; it is never handed to the adapter
     * directly and only feeds dataList.
     */
    public List<MyCityListResponse.DataBean> allCityList = new ArrayList<>();
    /**
     * Filtered subset of allCityList that the adapter displays; positions from row clicks and
     * swipe menus index into this list, not into allCityList.
     */
    public List<MyCityListResponse.DataBean> dataList = new ArrayList<>();
    public CommonAdapter<MyCityListResponse.DataBean> commonAdapter;
    /**
     * Latitude and longitude are kept as strings, overwritten by each location source in turn and
     * returned unchanged when the current-location row is tapped.
     */
    public String lat;
    public String lon;
    public String mLocality;// 用于获取当前的城市名称
    public LocationManager m_locationManager;//定位管理类
    /**
     * Set by onCheckGooglePlayServices and read by the add button to pick which add-city screen to
     * open.
     */
    public boolean supportGooglePay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView and ButterKnife.bind must run before anything below, because the location
        // threads and listeners all touch the bound view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_city);
        ButterKnife.bind(this);

        // The preference holds longitude first, so "120.5,30.2" gives lon 120.5 and lat 30.2; when
        // it is empty the current-location row stays hidden until a fix resolves to a city.
        String lastLocation = PreferenceUtil.get(this, "preference_last_location_new", "");
        if (TextUtils.isEmpty(lastLocation)) {
            ll_current_location.setVisibility(View.GONE);
        } else {
            String[] loc = lastLocation.split(",");
            lat = loc[1];
            lon = loc[0];

            // Reverse geocoding waits on the Geocoder, so it runs on a new thread, and the views
            // are changed only inside runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Address currentAddress = getAddress(Double.parseDouble(lat), Double.parseDouble(lon));
                    // Only a null address hides the row; an address without a locality changes
                    // nothing, so the row keeps whatever visibility it already had.
                    if (currentAddress != null) {
                        final String locality = currentAddress.getLocality();
                        if (!TextUtils.isEmpty(locality)) {
                            mLocality = locality;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ll_current_location.setVisibility(View.VISIBLE);
                                    tv_current_city_name.setText(locality);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_current_location.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }

        // 获取系统定位管理类
        m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // startLocation may replace the coordinates read from the preference with a fresher fix;
        // initDataAndViews then wires the listeners and starts the first list request.
        startLocation();
        initDataAndViews();
        initCurUserAndSession();

        // Decides supportGooglePay before the user can reach the add button.
        onCheckGooglePlayServices();
    }

    /**
     * Registered only when startLocation finds no last known fix; every update starts a new
     * geocoding thread and can replace the city name shown.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {

                // Coordinates are stored as soon as the update arrives, while the city name
                // follows only if the lookup below finds a locality.
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Address currentAddress = getAddress(location.getLatitude(), location.getLongitude());
                        if (currentAddress != null) {
                            final String locality = currentAddress.getLocality();
                            if (!TextUtils.isEmpty(locality)) {
                                mLocality = locality;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_current_location.setVisibility(View.VISIBLE);
                                        tv_current_city_name.setText(locality);
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ll_current_location.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Stops location updates when the activity is destroyed; the listener is nulled
        // afterwards, and it is already null when startLocation found a last known fix, so the
        // check skips removal then.
        super.onDestroy();
        if (locationListener != null) {
            m_locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        // 优先使用网络定位，否则使用 GPS 定位
        List<String> providerList = m_locationManager.getProviders(true);
        String locationProvider = null;
        // The network provider is used when enabled, otherwise GPS. With neither, nothing
        // is read or requested, and the row keeps whatever onCreate set.
        if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        }

        if (locationProvider != null) {
            Location mLocation = m_locationManager.getLastKnownLocation(locationProvider);
            // A cached fix is used at once and ends listening; with no cached fix the code falls
            // back to requesting live updates from the same provider.
            if (mLocation != null) {

                lat = String.valueOf(mLocation.getLatitude());
                lon = String.valueOf(mLocation.getLongitude());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Address currentAddress = getAddress(mLocation.getLatitude(), mLocation.getLongitude());
                        if (currentAddress != null) {
                            final String locality = currentAddress.getLocality();
                            if (!TextUtils.isEmpty(locality)) {
                                mLocality = locality;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_current_location.setVisibility(View.VISIBLE);
                                        tv_current_city_name.setText(locality);
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ll_current_location.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }).start();

                // 已有最近位置，不再监听位置更新
                if (locationListener != null) {
                    m_locationManager.removeUpdates(locationListener);
                    locationListener = null;
                }
            } else {
                // Updates go to locationListener, at most once every 3000 ms and only after the
                // device moves at least 1 metre.
                m_locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            }
        }
    }

    /**
     * Asks the Geocoder for at most one result in the English locale, so the locality comes back
     * in English; it returns null both when no address matches and when the lookup throws, and
     * callers treat both cases alike by hiding the row.
     */
    private Address getAddress(double lat, double lon) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
            java.util.List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);
            Address currentAddress = null;
            if (addressList.size() > 0) {
                currentAddress = addressList.get(0);
            }
            return currentAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onCheckGooglePlayServices() {
        PlayServices mPlayServices = PlayServices.getInstance();
        int state = mPlayServices.isGooglePlayAvailable(this);

        // Only a state of 0 from isGooglePlayAvailable enables the map-based add screen; every
        // other value leaves the plain add screen.
        switch (state) {
            case 0:
                this.supportGooglePay = true;
                break;
            default:
                this.supportGooglePay = false;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other request codes leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_CITY) {
            getMyCity();
        }
    }

    @Override
    public void initDataAndViews() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map stays empty unless a city name was resolved, so the add screen gets
                // coordinates only together with an address.
                Map<String, Object> mapData = new HashMap<>();
                if (!TextUtils.isEmpty(mLocality)) {
                    mapData.put("latitude", lat);
                    mapData.put("longitude", lon);
                    mapData.put("address", mLocality);
                }
                // With Play services available the map-based screen opens, otherwise the plain
                // one; both use REQUEST_ADD_CITY so a successful add reloads the list.
                if (supportGooglePay) {
                    IntentUtil.startActivity(mInstance,
                            AddCityByMapActivity.class,
                            mapData, true, REQUEST_ADD_CITY);
                } else {
                    IntentUtil.startActivity(mInstance,
                            AddCityActivity.class,
                            mapData, true, REQUEST_ADD_CITY);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters by a case-insensitive substring of the city name, so typing "par" keeps
                // "Paris"; an empty box restores the full list.
                searchName = editable.toString();

                dataList.clear();
                if (!TextUtils.isEmpty(searchName)) {
                    for (MyCityListResponse.DataBean dataBean : allCityList) {
                        if (dataBean.getName().toLowerCase().contains(searchName.toLowerCase())) {
                            dataList.add(dataBean);
                        }
                    }
                } else {
                    dataList.addAll(allCityList);
                }
                commonAdapter.notifyDataSetChanged();

                // tv_null shows the empty message whenever the filter leaves no rows, including
                // when cities exist but none match.
                if (dataList.size() > 0) {
                    tv_null.setVisibility(View.GONE);
                } else {
                    tv_null.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each row shows only the city name.
        commonAdapter = new CommonAdapter<MyCityListResponse.DataBean>(mInstance, R.layout.item_city, dataList) {
            @Override
            public void convert(ViewHolder helper, MyCityListResponse.DataBean item) {
                helper.setText(R.id.tv_city_name, item.getName());
            }
        };
        lv_data.setAdapter(commonAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                new SwipeMenuItem(
                        getApplicationContext());

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.deepred);
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(getString(R.string.file_delete));
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_data.setMenuCreator(creator);
        // step 2. listener item click event
        lv_data.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button; cancelable(false) keeps the
                // dialog from closing by back or an outside tap, so the user must choose sure or
                // cancel.
                switch (index) {
                    case 0:
                        // delete
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mInstance);
                        builder.title(R.string.delete_city);
                        builder.content(R.string.you_sure_delete_city);
                        builder.positiveText(R.string.label_sure);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // The position is the swiped row's index in dataList at the time
                                // of the swipe.
                                deleteCity(position);
                            }
                        });
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                        builder.cancelable(false);
                        builder.show();
                        break;
                }
                // Returns false for every index.
                return false;
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList, so in a filtered list it still resolves to the
                // tapped city; the result carries its name, coordinates and server id.
                MyCityListResponse.DataBean dataBean = dataList.get(position);
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("city", dataBean.getName());
                mBundle.putString("lat", dataBean.getLat());
                mBundle.putString("lon", dataBean.getLon());
                mBundle.putLong("cityId", dataBean.getId());
                intent.putExtras(mBundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ll_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a saved city, this result has no cityId, and lat and lon are whatever the
                // latest location source stored.
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("city", tv_current_city_name.getText().toString());
                mBundle.putString("lat", lat);
                mBundle.putString("lon", lon);
                intent.putExtras(mBundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // First load of the saved cities once the adapter and listeners are in place.
        getMyCity();
    }

    /**
     * Sends the server id of the city at this dataList position; on code 0, dataList.remove
     * returns the removed entry, and that same object is then removed from allCityList so both
     * lists stay in step.
     */
    private void deleteCity(final int position) {
        APIAction.deleteCity(mInstance, mOkHttpHelper,
                String.valueOf(dataList.get(position).getId()),
                new HttpCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(HttpResponse httpResponse, String s) {
                        hideLoadingDialog();
                        BaseResponse response = JsonUtil.fromJson(s, BaseResponse.class);
                        String message = response.getMessage();
                        // The server message is shown for every reply, whether or not the delete
                        // succeeded.
                        ToastUtil.show(message);
                        if (response.getCode() == 0) {
                            allCityList.remove(dataList.remove(position));
                            commonAdapter.notifyDataSetChanged();
                            // Only the empty case touches tv_null, because a non-empty list
                            // already has it hidden.
                            if (dataList.size() == 0) {
                                tv_null.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, Exception e) {
                        ToastUtil.show("onFailure called");
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(HttpResponse httpResponse, int httpStateCode, Exception e) {
                        hideLoadingDialog();
                        ToastUtil.show(R.string.toast_server_error);
                    }
                }
        );
    }

    /**
     * dp转px
     *
     * @param dp 输入的 DP 值
     * @return 转换后的 PX 值
     */
    private int dp2px(int dp) {
        // Converts using the screen density; at a density of 2.0, 90 dp gives 180 px, and the int
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /* 获取我的城市 */
    private void getMyCity() {
        // On code 0 both lists are replaced and the current search text is applied again, so with
        // searchName "new" and cities "New York" and "Oslo" only New York is shown; any other code
        // shows the server message and keeps the old lists.
        APIAction.getMyCityList(mInstance, mOkHttpHelper, new HttpCallback<String>() {

            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                MyCityListResponse baseResponse = JsonUtil.fromJson(result, MyCityListResponse.class);
                int code = baseResponse.getCode();
                if (code == 0) {
                    List<MyCityListResponse.DataBean> dataBeanList = baseResponse.getData();
                    allCityList.clear();
                    dataList.clear();

                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        allCityList.addAll(dataBeanList);

                        if (!TextUtils.isEmpty(searchName)) {// 有搜索索引，筛出之前的城市
                            for (MyCityListResponse.DataBean dataBean : allCityList) {
                                if (dataBean.getName().toLowerCase().contains(searchName.toLowerCase())) {
                                    dataList.add(dataBean);
                                }
                            }
                        } else {
                            dataList.addAll(allCityList);
                        }

                        if (dataList.size() > 0) {
                            tv_null.setVisibility(View.GONE);
                        } else {
                            tv_null.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null or empty data list shows the empty message.
                        tv_null.setVisibility(View.VISIBLE);
                    }
                    commonAdapter.notifyDataSetChanged();
                } else {
                    String message = baseResponse.getMessage();
                    ToastUtil.show(message);
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                ToastUtil.show("onFailure called");
                hideLoadingDialog();
            }

            @Override
            public void onError(HttpResponse httpResponse, int httpStateCode, Exception e) {
                hideLoadingDialog();
                int code = httpResponse.code();
                // A 401 reply sends the user to log in again, and every other error shows the
                // generic server-error toast.
                if (code == 401) { // Unauthorized
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }

    /**
     * 初始化当前用户和sesseion
     */
    private void initCurUserAndSession() {
        // Copies the saved session into mJSession only when the login flag is true; otherwise
        // mJSession keeps the value it already had.
        boolean isSuccessLogin = PreferenceUtil.get(mInstance, "preference_success_login", false);
        if (isSuccessLogin) {
            String session = PreferenceUtil.get(mInstance, "preference_success_login_session", "");
            mJSession = session;
        }
    }
}
