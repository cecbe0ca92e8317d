/*
 * Collects a Wi-Fi SSID and password and hands them to an ApLinker, which reports back through the
 * OnLinkListener callbacks on this activity. onCreate sets up the linker, its listener and its AES
 * key, then initDataAndViews wires the input watchers and a receiver that refills the SSID field
 * on Wi-Fi or location changes. The next button runs doNext and then doConfigureAction, which
 * starts the linker. onProgress, onLinked, onError, onTimeOut and onFinished then drive the
 * progress dialog, the connect-to-AP prompt, the result dialog and the message log. When Wi-Fi is
 * lost, location permission and location services are checked so the SSID can be read again.
 */
package com.priteren.environment.en.configwifi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.R;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.configwifi.aplink.LinkedModule;
import com.priteren.environment.en.configwifi.aplink.LinkingError;
import com.priteren.environment.en.configwifi.aplink.LinkingProgress;
import com.priteren.environment.en.configwifi.aplink.OnLinkListener;
import com.priteren.environment.en.configwifi.aplink.v1.AESCrypt;
import com.priteren.environment.en.configwifi.aplink.v1.ApLinker;
import com.priteren.environment.en.util.WifiAdminSimple;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.LinkedModuleFormatter;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.ToastUtil;
import unnamed.NetworkUtil;

/**
 * smartAP配网
 */
public class SmartAPLinkConfigActivity extends BaseActivity implements OnLinkListener,
        EasyPermissions.PermissionCallbacks {


    /**
     * Request code for the location settings screen opened by openLocation; onActivityResult
     * matches it to recheck whether location is on.
     */
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 0x14;
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 0x0a;


    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_back)
    public TextView tv_back;
    @BindView(R.id.et_ssid)
    public AppCompatEditText mEtSsid;

    @BindView(R.id.et_pwd)
    public ClearableEditText mEtPwd;

    @BindView(R.id.aciv_eye)
    public AppCompatImageView mAcivEye;

    @BindView(R.id.acb_next)
    public AppCompatButton mAcbNext;

    @BindView(R.id.tv_wifi_tip)
    public TextView tv_wifi_tip;

    @BindView(R.id.tv_message)
    public TextView mMessageTextView;

    /**
     * Prompt for the CONNECT_AP step; a new one is built at each such step, and any later progress
     * step dismisses it.
     */
    public AlertDialog connectMsg;
    public ProgressDialog mProgressDialog;
    /**
     * Shown after the user stops linking from either dialog; only onFinished dismisses it.
     */
    public ProgressDialog mCancelingDialog;
    /**
     * Result dialog, built on first use and then reused with only its message changed.
     */
    public AlertDialog mAlertDialog;
    public ApLinker mApLinker;
    public BroadcastReceiver mWifiChangedReceiver;
    /**
     * Last validity reported by onWifiConnectivityChangedBeforeLink; while it is false, the text
     * watcher keeps the next button disabled.
     */
    public boolean mWifiConnectedBeforeLink;
    // result of the latest link attempt, read by the alert dialog's OK button
    private boolean mLinkSuccess;


    /**
     * The linker is initialised and given this activity as its listener before the views are
     * wired, because the text watcher and the callbacks below read mApLinker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        ButterKnife.bind(this);
        mApLinker = ApLinker.getInstance(this);
        mApLinker.init();
        mApLinker.setOnLinkListener(this);
        AESCrypt.setAESKey("YOUR_AES_KEY_16B");
        initDataAndViews();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * that call is wrapped; the linker is destroyed first either way.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mApLinker.destroy();
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen stays on while the activity is resumed; onPause clears the same flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initDataAndViews() {
        setTitle(tv_title, getString(R.string.config_wifi_title), tv_back);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Next is enabled only when no link is running, the linker last reported valid Wi-Fi
            // and the SSID field is not empty. The password plays no part, so an empty one still
            // enables the button.
            @Override
            public void afterTextChanged(Editable s) {
                if (mApLinker.isSmartLinking() || !mWifiConnectedBeforeLink || mEtSsid.getText().toString().isEmpty()) {
                    mAcbNext.setEnabled(false);
                } else {
                    mAcbNext.setEnabled(true);
                }
            }
        };

        // One watcher serves both fields, so editing either one rechecks the button state.
        mEtSsid.addTextChangedListener(textWatcher);
        mEtPwd.addTextChangedListener(textWatcher);
        mCancelingDialog = new ProgressDialog(SmartAPLinkConfigActivity.this);
        mCancelingDialog.setMessage(getString(R.string.aplink_canceling));
        mCancelingDialog.setCanceledOnTouchOutside(false);
        mCancelingDialog.setCancelable(false);

        // Runs on each Wi-Fi state change, and on API 28+ on each location provider change. It
        // judges the connection from WifiInfo rather than from the intent.
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                // A network id of -1 and the SSID "<unknown ssid>" both count as disconnected;
                // WifiInfo returns that SSID when the name cannot be read, for example without
                // location access.
                boolean disConnected = info == null || info.getNetworkId() == -1 || "<unknown ssid>".equals(info.getSSID());

                tv_wifi_tip.setVisibility(View.GONE);

                // When disconnected, the SSID field shows a message instead of a name, and the
                // permission check runs; it may request permissions or prompt for location
                // settings.
                if (disConnected) {
                    mEtSsid.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mEtSsid.requestFocus();
                    mAcbNext.setEnabled(false);
                    checkCustomPermissions();
                } else {
                    // When connected, the current SSID fills the field and focus moves on to the
                    // password.
                    mEtSsid.setText(WifiAdminSimple.getCurrentSsid(SmartAPLinkConfigActivity.this));
                    mEtPwd.requestFocus();
                    mAcbNext.setEnabled(true);
                }

            }
        };
        // This action string is WifiManager.NETWORK_STATE_CHANGED_ACTION.
        IntentFilter intentFilter = new IntentFilter("android.net.wifi.STATE_CHANGE");
        // From API 28 the SSID can be read only while location is on, so provider changes refresh
        // the field too.
        if (Build.VERSION.SDK_INT >= 28) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }

        // Registered here and unregistered only in onDestroy, so the field keeps updating while
        // the activity is paused.
        registerReceiver(mWifiChangedReceiver, intentFilter);
    }

    /**
     * Confirming opens the system location settings, and onActivityResult checks the outcome;
     * cancelling shows a toast and closes this activity.
     */
    private void openLocation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mInstance, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .show();


    }

    /**
     * Only the location settings request is handled. If location is still off the activity
     * finishes; otherwise the SSID field is refilled, since it can now be read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (!NetworkUtil.isLocationEnabled(SmartAPLinkConfigActivity.this)) {
                String tips = getString(R.string.logger_location_closed);
                Toast.makeText(SmartAPLinkConfigActivity.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                String tips = getString(R.string.logger_location_open);
                Toast.makeText(SmartAPLinkConfigActivity.this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                mEtSsid.setText(NetworkUtil.getSsid(SmartAPLinkConfigActivity.this));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bound to both the eye icon and the next button by the view binding.
     */
    @OnClick({R.id.aciv_eye, R.id.acb_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acb_next:
                doNext();
                break;
            case R.id.aciv_eye:
                doChangeEye();
                break;
        }
    }

    /**
     * Stops with a toast when Wi-Fi is not connected, and silently when the SSID field is empty.
     * An SSID of "  " passes this check but fails the trimmed check in doConfigureAction.
     */
    private void doNext() {
        if (!NetworkUtil.isWifiConnected(mInstance)) {
            ToastUtil.show(getString(R.string.toast_connect_wifi));
            return;
        }
        if (TextUtils.isEmpty(mEtSsid.getText().toString())) {
            return;
        }
        doConfigureAction();
    }

    /**
     * The eye icon's selected state records whether the password is visible. Unselected means
     * hidden, so a tap shows the password and then marks the icon selected.
     */
    private void doChangeEye() {
        if (!mAcivEye.isSelected()) { // 显示密码
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {// 隐藏密码
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mAcivEye.setSelected(!mAcivEye.isSelected());
    }

    /**
     * Besides filling the SSID field, this stores the validity that the text watcher reads when
     * deciding the next button state.
     */
    @Override
    public void onWifiConnectivityChangedBeforeLink(boolean valid, String currentSSID, WifiInfo currentWifi) {
        mWifiConnectedBeforeLink = valid;
        if (valid) {
            mEtSsid.setText(currentSSID);
            mEtPwd.requestFocus();
            // wifi is back: clear the "no valid wifi connection" message
            if (mMessageTextView.getText().toString().equals(getString(R.string.aplink_no_valid_wifi_connection))) {
                mMessageTextView.setText(null);
            }
        } else {
            // Other text in the message view is kept; later, only this exact no-connection message
            // is cleared.
            mEtSsid.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
            mEtSsid.requestFocus();
            mMessageTextView.setText(R.string.aplink_no_valid_wifi_connection);
        }
    }

    private void doConfigureAction() {
        // The SSID is trimmed, while the password is sent exactly as typed. An empty password is
        // allowed.
        String ssid = mEtSsid.getText().toString().trim();
        String password = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(SmartAPLinkConfigActivity.this, getString(R.string.toast_connect_wifi), Toast.LENGTH_SHORT).show();
            return;
        }
        mMessageTextView.setText(null);
        mApLinker.setSsid(ssid);
        mApLinker.setPassword(password);
        // The access point used for linking is always given this fixed SSID.
        mApLinker.setApSsid("Example_AP");
        // If start throws, the exception is only logged and the next button stays enabled.
        try {
            mApLinker.start();
            // Disabled only after start returns; onFinished enables it again.
            mAcbNext.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the module's MAC and shows a success result; OK then returns RESULT_OK with extra
     * "result" set to true and closes the activity.
     */
    @Override
    public void onLinked(LinkedModule module) {
        updateMessage("onLinked: " + module.getMac());
        showAlertDialog(true, "linked module: " + LinkedModuleFormatter.format(module));
    }

    /**
     * 显示配网结果
     *
     * @param isSuccess
     * @param message
     */
    private void showAlertDialog(final boolean isSuccess, String message) {
        // The result is kept in a field because the dialog and its OK listener are built only
        // once, and the listener must read the latest result rather than the one at creation.
        mLinkSuccess = isSuccess;
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mLinkSuccess) {
                                Intent i = new Intent();
                                Bundle mBundle = new Bundle();
                                mBundle.putBoolean("result", true);
                                i.putExtras(mBundle);
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        }
                    })
                    .create();
        }
        // Replaces the previous message; if the dialog is already showing, only its text changes.
        mAlertDialog.setMessage(message);
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    /**
     * CONNECT_AP shows the connect prompt in place of the progress dialog. Any other step closes
     * that prompt and shows the step's name in the progress dialog.
     */
    @Override
    public void onProgress(LinkingProgress progress) {
        updateMessage("onProgress: " + progress);
        if (progress == LinkingProgress.CONNECT_AP) {
            // This call creates the progress dialog with its cancel button if it does not exist
            // yet; the dialog is then dismissed at once, so only the connect prompt stays visible.
            showProgressDialog(getString(R.string.app_name));
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            showConnectMessage();
        } else {
            if (progress == LinkingProgress.CONFIG_AP) {
                // The linker's timeout is started when CONFIG_AP is reported.
                mApLinker.startTimeout();
            }
            if (connectMsg != null && connectMsg.isShowing()) {
                connectMsg.dismiss();
            }
            showProgressDialog(progress.name());
        }
    }

    /**
     * The neutral button gets its own listener after show, replacing the default one that would
     * dismiss the dialog. So it opens Wi-Fi settings while the prompt stays up for the user's
     * return.
     */
    private void showConnectMessage() {
        connectMsg = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.aplink_info))
                .setMessage(getString(R.string.aplink_connect_ap))
                .setNeutralButton(getString(R.string.aplink_goto_setup), null)
                .setNegativeButton(getString(R.string.aplink_stop), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only asks the linker to stop; the canceling dialog stays up until
                        // onFinished.
                        mApLinker.stop();
                        mCancelingDialog.show();
                    }
                })
                .show();
        connectMsg.setCanceledOnTouchOutside(false);
        connectMsg.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    /**
     * Closes both progress dialogs and re-enables next; a result dialog that is showing is left
     * open.
     */
    @Override
    public void onFinished() {
        updateMessage("onFinished");
        dismissProgressDialog();
        if (mCancelingDialog.isShowing())
            mCancelingDialog.dismiss();
        mAcbNext.setEnabled(true);
    }

    /**
     * The message is the error's enum name. Because the result is failed, OK only closes the
     * dialog.
     */
    @Override
    public void onError(LinkingError error) {
        updateMessage("onError: " + error);
        dismissProgressDialog();
        showAlertDialog(false, error.name());
    }

    /**
     * Shows a failed result with a fixed message.
     */
    @Override
    public void onTimeOut() {
        updateMessage("onTimeOut");
        showAlertDialog(false, "TIME OUT");
    }

    /**
     * Appends one line per call, so the log grows with every callback. Starting from an empty
     * view, updateMessage("onFinished") leaves "\nonFinished".
     */
    private void updateMessage(String message) {
        mMessageTextView.setText(mMessageTextView.getText().toString().concat("\n").concat(message));
    }

    /**
     * Built once and reused; later calls change only the message. Back and outside touches cannot
     * dismiss it, so its cancel button, which stops the linker, is the user's only control.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(R.string.app_name);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mApLinker.stop();
                    mCancelingDialog.show();
                }
            });
        }
        mProgressDialog.setMessage(message);

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing until mProgressDialog exists. Only showProgressDialog creates it.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Forwards the result to EasyPermissions. It calls onPermissionsGranted or
     * onPermissionsDenied, and after a full grant it reruns checkCustomPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(SmartAPLinkConfigActivity.this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    /**
     * 权限被拒绝的处理
     *
     * @param requestCode   请求码
     * @param perms         权限列表
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(SmartAPLinkConfigActivity.this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();


        // Only fine location is checked for permanent denial; if the user chose not to be asked
        // again, the dialog leads to the app's settings screen.
        List<String> denyPermission = new ArrayList<>();
        denyPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (EasyPermissions.somePermissionPermanentlyDenied(this, denyPermission)) {
            new AppSettingsDialog.Builder(SmartAPLinkConfigActivity.this, getString(R.string.label_rationale_ask_again)).build().show();
        }
    }

    /**
     * With all permissions held, API 23+ also needs location services on, otherwise openLocation
     * asks for them; in every other case the SSID field is filled directly. If a permission is
     * missing, EasyPermissions requests all of them.
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK};

        if (EasyPermissions.hasPermissions(this, perms)) {

            if (Build.VERSION.SDK_INT >= 23 && !NetworkUtil.isLocationEnabled(this)) {//权限都有了  没开位置服务
                openLocation();
            } else {
                mEtSsid.setText(NetworkUtil.getSsid(this));
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.wifi_location_permission), ACCESS_FINE_LOCATION_REQUEST_CODE, perms);
        }
    }


}
