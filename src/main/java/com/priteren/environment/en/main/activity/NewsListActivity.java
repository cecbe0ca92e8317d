/*
 * Shows a pull-to-refresh list of alarm messages fetched from the server one page at a time.
 * initDataAndViews sets up the toolbar and the list, with an adapter that shows each alarm's name,
 * time and message, then requests the first page. Pull-to-refresh and load-more both go through
 * getAlarmList, which shares the page counter and the arrays list with the adapter. Pressing back
 * starts MainActivity in a new task and finishes this screen instead of returning to the previous
 * one.
 */
package com.priteren.environment.en.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.adapter.ViewHolder;
import com.priteren.core.adapter.recyclerview.CommonAdapter;
import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.AlarmListResponse;
import com.priteren.environment.en.model.base.BaseResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.ToastUtil;

/**
 * 消息列表
 */

public class NewsListActivity extends BaseActivity {
    @BindView(R.id.nullTip)
    public TextView nullTip;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.mRvList)
    public XRecyclerView mRvList;

    /**
     * Backing list given to the adapter; it is changed in place and the adapter is notified, so
     * replacing it with a new list would leave the adapter showing the old one.
     */
    public List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    public CommonAdapter<AlarmListResponse.DataBean.ListBean> mCommonAdapter;
    /**
     * Number of the next page to request, starting at 1; it is reset on refresh and moves forward
     * only after a page that is not the last.
     */
    public int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Binding has to come after setContentView so the ids in activity_news_list exist in the
        // view tree.
        ButterKnife.bind(this);
        initDataAndViews();
    }

    @Override
    public void onBackPressed() {
        // Launcher action and category plus FLAG_ACTIVITY_NEW_TASK open MainActivity, and finish
        // then removes this screen, so back leads to the main screen.
        Intent home = new Intent(mInstance,MainActivity.class);
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_LAUNCHER);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }

    @Override
    public void initDataAndViews() {
        setToolBarAndTitle(mToolbar, getString(R.string.news_center), true, mTvTitle);
        mRvList.setLayoutManager(new LinearLayoutManager(mInstance));
        mRvList.setItemAnimator(new DefaultItemAnimator());
        mCommonAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mInstance, R.layout.tip_list_item, arrays) {

            @Override
            public void convert(ViewHolder holder, AlarmListResponse.DataBean.ListBean listBean) {
                holder.setText(R.id.tv_tip_title, listBean.getAlarmName());
                holder.setText(R.id.tv_time, listBean.getAlarmTime());
                holder.setText(R.id.tv_content_detail, listBean.getAlarmMessage());
            }
        };
        mRvList.setAdapter(mCommonAdapter);
        mRvList.setPullRefreshEnabled(true);
        // Load-more starts disabled and is switched on only once a successful response reports
        // more pages.
        mRvList.setLoadingMoreEnabled(false);
        mRvList.setRefreshProgressStyle(13);
        mRvList.setLoadingMoreProgressStyle(25);

        mRvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getAlarmList(true);
            }

            @Override
            public void onLoadMore() {
                getAlarmList(false);
            }
        });
        getAlarmList(true);
    }

    public void getAlarmList(final boolean isRefresh) {
        // paramsMap is an inherited map reused between requests, so it is cleared first to drop
        // earlier parameters.
        paramsMap.clear();
        if (isRefresh) {
            page = 1;
        }
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", "20");
        APIAction.getAlarmList(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                String tag = NewsListActivity.this.TAG;
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                String tag = NewsListActivity.this.TAG;
                String message = "onSuccess,result->" + result;
                mRvList.refreshComplete();
                mRvList.loadMoreComplete();
                // The body is parsed twice: first as a BaseResponse to read the code, and only for
                // code 0 again as an AlarmListResponse; any other code shows the server's message
                // in a toast.
                BaseResponse baseResponse = JsonUtil.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mInstance, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AlarmListResponse response1 = JsonUtil.fromJson(result, AlarmListResponse.class);
                    if (response1 != null) {
                        // A refresh replaces the list and a load-more appends to it. Example: a
                        // refresh loads page 1 and, if that is not the last page, sets page to 2;
                        // the next load-more then appends up to 20 items from page 2.
                        if (isRefresh) {
                            arrays.clear();
                        }
                        arrays.addAll(response1.getData().getList());
                        mCommonAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        if (response1.getData().isIsLastPage()) {
                            mRvList.setLoadingMoreEnabled(false);
                        } else {
                            mRvList.setLoadingMoreEnabled(true);
                            page++;
                        }
                    }
                }
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                String tag = NewsListActivity.this.TAG;
                mRvList.refreshComplete();
                mRvList.loadMoreComplete();
                // Status 401 starts relogin; any other error shows the generic server-error toast.
                if (response.getCode() == 401) {
                    relogin();
                } else {
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            // For a failure with no response, only the refresh and load indicators are stopped;
            // page and the list stay unchanged and no message is shown.
            @Override
            public void onFailure(HttpRequest request, Exception e) {
                String tag = NewsListActivity.this.TAG;
                mRvList.refreshComplete();
                mRvList.loadMoreComplete();
            }
        });
    }
    /**
     * Shows the empty-state text when true and removes it from the layout when false.
     */
    public void showNull(boolean isShow){
        if (isShow){
            nullTip.setVisibility(View.VISIBLE);
        }else{
            nullTip.setVisibility(View.GONE);
        }
    }
}
