/*
 * Shows the logged-in user's devices in a pull-to-refresh list and opens a settings screen for a
 * tapped device. onCreate binds the views, reads the stored user id and session id, and builds the
 * adapter over deviceList. onResume and every pull-down then call requestDeviceList, whose success
 * callback refills deviceList in place and calls finishRefresh to redraw the list and toggle the
 * empty-list tip. The ids and the adapter must exist before the first request, which the
 * onCreate-before-onResume order ensures.
 */
package com.priteren.environment.main.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.adapter.ViewHolder;
import com.priteren.core.adapter.recyclerview.CommonAdapter;
import com.priteren.core.adapter.recyclerview.OnItemClickListener;
import unnamed.HttpCallback;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ContextColors;
import unnamed.ToastUtil;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.en.model.DeviceListModel;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.util.IntentUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 设备管理
 */
public class DeviceManageActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.rv_list)
    XRecyclerView mRvList;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * Created in initRecyclerView; finishRefresh dereferences it, so it must exist before any
     * request completes.
     */
    private CommonAdapter<ApiDeviceVo> deviceAdapter;

    /**
     * Passed to the adapter's constructor and only ever cleared and refilled, never reassigned;
     * finishRefresh reads its size to choose whether the tip is shown.
     */
    private List<ApiDeviceVo> deviceList = new ArrayList<ApiDeviceVo>();

    //保存登录用户id
    private String userId;


    /**
     * Loads the user's devices into deviceList, keeping only the two accepted type codes. The
     * session id stored in mJSession at login is sent as the JSESSIONID header.
     */
    private void requestDeviceList() {
        // paramsMap and headersMap are shared fields reused across requests, so they are cleared
        // first to drop entries from any earlier call.
        paramsMap.clear();
        paramsMap.put("userId", userId);
        // typeList is always sent as the fixed string "0"; the reply is filtered again by type
        // code below.
        paramsMap.put("typeList","0");
        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        APIActionOld.deviceActionList(this, mOkHttpHelper, paramsMap,headersMap  , new HttpCallback<String>() {

            @Override
            public void onRequestBefore() {
                Log.i(TAG,"onRequestBefore called!");
                // Each of the three completion callbacks hides this dialog again.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                Log.i(TAG, "onSuccess,result->" + result);
                hideLoadingDialog();

                List<ApiDeviceVo> retList = new ArrayList<ApiDeviceVo>();
                // The reply is parsed twice: first as BaseResponseModel for the success flag, then
                // as DeviceListModel for the rows.
                BaseResponseModel taskResult = JsonUtil.fromJson(result, BaseResponseModel.class);
                if (taskResult.isSuccess()) { //1.请求成功

                    DeviceListModel data = JsonUtil.fromJson(result,DeviceListModel.class);
                    if (data != null ) {
                        List<ApiDeviceVo> list = data.getRows();
                        // Only a non-null model is used; a null model leaves deviceList as it was.
                        if (list != null && list.size() > 0) {
                            deviceList.clear();

                            List<ApiDeviceVo> _devices = new ArrayList<ApiDeviceVo>();
                            for (ApiDeviceVo u : list) {
                                // Keeps only rows whose type code is 35117 or 34308. Example: rows
                                // with codes 35117, 99 and 34308 leave two devices, while rows
                                // with only code 99 leave deviceList empty, so the tip is shown.
                                if(u.getTypeCode() == 35117 ||
                                        u.getTypeCode() == 34308){
                                    _devices.add(u);
                                }
                            }
                            deviceList.addAll(_devices);
                        } else {
                            deviceList.clear();
                        }
                    }
                } else {
                    // Only a String result is checked for "error" or "login"; any other failed
                    // reply changes nothing before the redraw.
                    if (taskResult.getResult() instanceof String) {
                        String resultString = (String) taskResult.getResult();
                        if ("error".equals(resultString)) {
                            //服务器错误
                            ToastUtil.showToast(R.string.toast_server_error);
                            // A server error falls through to finishRefresh with the old list.
                        } else if ("login".equals(resultString)) {
                            // After relogin, execution falls through to finishRefresh with
                            // the old list.
                            relogin();
                        }
                    }

                }

                // Runs on every success callback, failed replies included, so the adapter is
                // notified and the tip updated even when the list did not change.
                finishRefresh();
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                Log.i(TAG,"onFailure called!");
                hideLoadingDialog();
                // Failure and error only stop the refresh indicator; neither calls finishRefresh,
                // so the adapter is not notified and the tip keeps its last state.
                mRvList.refreshComplete();
            }

            @Override
            public void onError(HttpResponse response, int errorCode, Exception e) {
                Log.i(TAG,"onError called!");
                hideLoadingDialog();
                mRvList.refreshComplete();
            }


        });

    }

    /**
     * Must run after ButterKnife.bind, since it configures mRvList, and before any request
     * finishes, since it creates deviceAdapter.
     */
    private void initRecyclerView() {
        //布局，默认竖直
        mRvList.setLayoutManager(new LinearLayoutManager(mInstance));
        //动画
        mRvList.setItemAnimator(new DefaultItemAnimator());

        deviceAdapter = new CommonAdapter<ApiDeviceVo>(mInstance, R.layout.content_device_manage_list_item, deviceList) {
            @Override
            public void convert(ViewHolder holder, ApiDeviceVo deviceVo) {
                // A null item returns early and leaves the holder's views unchanged.
                if (deviceVo == null) {
                    return;
                }

                holder.setImageResource(R.id.iv_device_type, R.mipmap.ic_device_picture);
                holder.setText(R.id.tv_device_name, deviceVo.getName());
                holder.setText(R.id.tv_device_guid, "ID:  " + deviceVo.getGuid());
                //在线状态
                if (deviceVo.isOnline()) {
                    // Color and text are set together in both branches, so a reused row never
                    // pairs one state's color with the other state's label.
                    holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.green));

                    holder.setText(R.id.tv_state, getString(R.string.device_online));
                } else {
                    holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.gray_dark));

                    holder.setText(R.id.tv_state, getString(R.string.device_offline));
                }

            }
        };

        mRvList.setAdapter(deviceAdapter);

        mRvList.setPullRefreshEnabled(true);
        // Only pull-down refresh is active and onLoadMore is empty, so each request reloads the
        // whole list.
        mRvList.setLoadingMoreEnabled(false);
        mRvList.setRefreshProgressStyle(13);
        mRvList.setLoadingMoreProgressStyle(25);
        mRvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestDeviceList();
            }

            @Override
            public void onLoadMore() {
            }
        });


        //监听回调事件
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                ApiDeviceVo model = (ApiDeviceVo) o;
                Map<String, Object> bundle = new HashMap<>();
                // The clicked row object is passed to DeviceSettingActivity under the key
                // "current_device_item".
                bundle.put("current_device_item", o);
                IntentUtil.startActivity(DeviceManageActivity.this, DeviceSettingActivity.class, bundle);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the views in it.
        setContentView(R.layout.activity_device_manage);

        ButterKnife.bind(this);

        userId = PreferenceUtil.getString(mInstance, "preference_last_userId", "");

        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the screen returns to the foreground, so the list reloads on every
        // resume, not only on first open.
        requestDeviceList();
    }

    protected void finishRefresh() {
        Log.i(TAG, " finishRequestDatas called! ");

        deviceAdapter.notifyDataSetChanged();
        mRvList.refreshComplete();

        mTvTips.setVisibility(deviceList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void initDataAndViews() {
        String device_title = ContextColors.getString(mInstance, R.string.title_device_manage);
        setTitle(tv_title, device_title, tv_back);
        //登录身份持久化对象
        if (PreferenceUtil.getBoolean(mInstance, "preference_success_login", false)) {
            // mJSession holds the session id only when the login flag is set. Otherwise it is left
            // unchanged.
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }

        // Built last, so the adapter exists before onResume triggers the first request.
        initRecyclerView();

    }

}
