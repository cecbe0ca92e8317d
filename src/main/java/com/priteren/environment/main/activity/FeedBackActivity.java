/*
 * Collects feedback text and hands it to an email app. The title bar's right view becomes a submit
 * action: empty text shows a toast, and otherwise FileShareUtil.sendEmail starts with request code
 * 1001. When that request code comes back, onActivityResult shows a tip whatever the result code
 * is.
 */
package com.priteren.environment.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.util.ToastUtil;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.util.FileShareUtil;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.et_fd_content)
    EditText et_fd_content;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code passed to sendEmail. The tip shows regardless of resultCode or
        // data.
        if(requestCode == 1001) {
            String msg = getString(R.string.share_by_email_tip);
            ToastUtil.showMessage(msg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ButterKnife.bind(this);

        initView();
    }

    /**
     * Only delegates to the superclass; nothing is refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initView() {
        setTitleWithBackButton(tv_title, getString(R.string.title_feed_back), tv_back);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.menu_submit);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = et_fd_content.getText().toString();
                // Only an empty string is rejected, so text made only of spaces is still sent.
                if(TextUtils.isEmpty(content)) {
                    String msg = getString(R.string.toast_input_feedback);
                    ToastUtil.showMessage(msg);
                } else {
                    // 发送邮件
                    FileShareUtil.sendEmail(FeedBackActivity.this, "Acme Feedback", content, 1001);
                }
            }
        });
    }
}
