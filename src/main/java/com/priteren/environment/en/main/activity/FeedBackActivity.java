/*
 * Collects free-text feedback and passes it to FileShareUtil.shareByEmail when the right-hand
 * title button is tapped, and refuses empty input with a toast. The request code FEEDBACK_CODE
 * ties the share call to onActivityResult, which shows a follow-up tip once the user comes back.
 */
package com.priteren.environment.en.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.util.FileShareUtil;

import unnamed.ToastUtil;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {
    /**
     * Request code passed to shareByEmail; onActivityResult only shows its tip for results that
     * carry this value.
     */
    public static final int FEEDBACK_CODE = 1001;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;
    @BindView(R.id.tv_right)
    public TextView tv_right;
    @BindView(R.id.et_fd_content)
    public EditText et_fd_content;
    @Override
    public void initDataAndViews() {
        String title = getString(R.string.title_feed_back);
        setTitle(tv_title,title,tv_back);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.menu_submit);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_fd_content.getText().toString();
                // Only a zero-length string is rejected, so text made only of spaces is still
                // sent.
                if(TextUtils.isEmpty(content)){
                    ToastUtil.show(getString(R.string.toast_input_feedback));
                }else{
                    FileShareUtil.shareByEmail(FeedBackActivity.this,"Acme Feedback",content,FEEDBACK_CODE);
                }
            }
        });
    }

    //从邮件分享返回后提示用户
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tip is shown for any result code, so it appears whether the user sent the email or
        // abandoned it.
        if(requestCode == FEEDBACK_CODE){
            ToastUtil.show(getString(R.string.share_by_email_tip));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        //初始化注解框架
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind so that the bound views are non-null when initDataAndViews
        // uses them.
        initDataAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
