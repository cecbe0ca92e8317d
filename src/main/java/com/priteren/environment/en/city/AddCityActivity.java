/*
 * Lets the user add a city. Typing in the search field queries the server for matching cities, and
 * picking a result or one of three hot-city shortcuts posts that city's name and coordinates. Both
 * requests go through APIAction with the shared paramsMap, which each call clears and refills, and
 * with the session loaded from preferences in initCurUserAndSession. A successful add sets
 * RESULT_OK and finishes, so the caller can refresh its list, and a 401 from either request
 * triggers relogin.
 */
package com.priteren.environment.en.city;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.common.CommonAdapter;
import com.priteren.environment.en.common.ViewHolder;
import com.priteren.environment.en.model.SearchCityResponse;
import com.priteren.environment.en.model.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;

public class AddCityActivity extends BaseActivity {

    @BindView(R.id.tv_close)
    public TextView tv_close;
    @BindView(R.id.et_search)
    public EditText et_search;
    @BindView(R.id.fl_search)
    public FrameLayout fl_search;
    @BindView(R.id.lv_data)
    public ListView lv_data;
    @BindView(R.id.tv_null)
    public TextView tv_null;
    @BindView(R.id.ll_hot_city)
    public LinearLayout ll_hot_city;
    @BindView(R.id.tv_hot_1)
    public TextView tv_hot_1;
    @BindView(R.id.tv_hot_2)
    public TextView tv_hot_2;
    @BindView(R.id.tv_hot_3)
    public TextView tv_hot_3;

    /**
     * Backing list of the adapter. It is refilled in place on each search so commonAdapter keeps
     * the same reference.
     */
    public List<SearchCityResponse.DataBean.ListBean> dataList = new ArrayList<>();
    public CommonAdapter<SearchCityResponse.DataBean.ListBean> commonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        ButterKnife.bind(this);
        initDataAndViews();
        initCurUserAndSession();
    }
    @Override
    public void initDataAndViews(){
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new request, so several can be in flight; onSuccess drops
                // those whose text no longer matches the field.
                String search = s.toString();
                if(!TextUtils.isEmpty(search)){
                    getSearchCity(search);
                }else{
                    // Clearing the field resets to the hot-city view at once. A response still
                    // arriving for the old text is dropped by the check in onSuccess: typing "Par"
                    // then clearing gives "Par" != "", so no results reappear.
                    dataList.clear();
                    commonAdapter.notifyDataSetChanged();
                    fl_search.setVisibility(View.GONE);
                    ll_hot_city.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each row shows only the city name; the coordinates stay in the bean until a click.
        commonAdapter = new CommonAdapter<SearchCityResponse.DataBean.ListBean>(mInstance, R.layout.item_city, dataList) {
            @Override
            public void convert(ViewHolder viewHolder, SearchCityResponse.DataBean.ListBean o) {
                viewHolder.setText(R.id.tv_city_name, o.getName());
            }
        };
        lv_data.setAdapter(commonAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position maps straight to dataList because the adapter was built on that
                // same list.
                SearchCityResponse.DataBean.ListBean bean = dataList.get(position);
                String city = bean.getName();
                String lat = bean.getLat();
                String lon = bean.getLon();
                addCity(city, lat, lon);
            }
        });
        tv_hot_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed coordinates are sent as strings, the same form the search results supply.
                addCity("New York", "40.712776", "-74.005974");
            }
        });
        tv_hot_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCity("Washington", "38.895111", "-77.036369");
            }
        });
        tv_hot_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCity("San Francisco", "37.774929", "-122.419418");
            }
        });
    }

    private void getSearchCity(final String search){
        // paramsMap is shared with addCity, so it is cleared first to drop the other request's
        // keys.
        paramsMap.clear();
        paramsMap.put("name", search);
        // Only the first page of up to 99 matches is requested; any further matches are not shown.
        paramsMap.put("page", "1");
        paramsMap.put("pageSize", "99");

        APIAction.getSearchCityList(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(HttpRequest request, Exception ex) {
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                // A 401 means the session was rejected, so the user goes through relogin; any
                // other error shows the generic toast.
                if (response.getCode() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                // A response for text that is no longer in the field is ignored.
                if (!search.equals(et_search.getText().toString())) {
                    return;
                }
                SearchCityResponse baseResponse = JsonUtil.fromJson(result, SearchCityResponse.class);
                // A nonzero code in the body is a server-side failure even though HTTP succeeded.
                // Its message is shown and the list is left as it was.
                if (baseResponse.getCode() != 0) {
                    ToastUtil.show(baseResponse.getMessage());
                } else {
                    final List<SearchCityResponse.DataBean.ListBean> dataResponseBeans = baseResponse.getData().getList();
                    // Cleared before adding so results never mix with a previous query. A null or
                    // empty list leaves it empty and shows tv_null.
                    dataList.clear();
                    if(dataResponseBeans != null && dataResponseBeans.size()>0){
                        dataList.addAll(dataResponseBeans);
                        if(dataList.size() > 0){
                            tv_null.setVisibility(View.GONE);
                        }else{
                            tv_null.setVisibility(View.VISIBLE);
                        }
                    }else {
                        tv_null.setVisibility(View.VISIBLE);
                    }
                    commonAdapter.notifyDataSetChanged();
                    // Results replace the hot-city panel; the empty-text branch in
                    // afterTextChanged swaps them back.
                    ll_hot_city.setVisibility(View.GONE);
                    fl_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a loading dialog for the duration of the request, and every callback path hides it
     * before doing anything else.
     */
    private void addCity(String name, String lat, String lon){
        paramsMap.clear();
        paramsMap.put("cityName", name);
        paramsMap.put("lat", lat);
        paramsMap.put("lon", lon);

        APIAction.addCity(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpRequest request, Exception ex) {
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                hideLoadingDialog();
                if (response.getCode() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                hideLoadingDialog();
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                // The server message is shown on success and failure alike; only code 0 closes the
                // screen.
                ToastUtil.show(baseResponse.getMessage());
                if (baseResponse.getCode() == 0) {
                    // RESULT_OK tells the activity that started this one that a city was added.
                    AddCityActivity.this.setResult(RESULT_OK);
                    AddCityActivity.this.finish();
                }
            }
        });
    }

    /**
     * Sets mJSession only when the login flag is stored as true; otherwise the session is left
     * untouched.
     */
    private void initCurUserAndSession(){
        if(PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)){
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }
    }
}
