/*
 * Sends Wi-Fi credentials to a device through an ISmartLinker, then returns a result to the
 * caller. A broadcast receiver watches network changes, and on Android P and later also location
 * provider changes. It fills the SSID field and enables or disables Next. When no Wi-Fi is seen,
 * it runs the location permission and location-services checks. Next validates the input, starts
 * the linker and shows a non-cancelable waiting dialog. Linker callbacks are posted through
 * mViewHandler before touching views. Dismissing the waiting dialog stops the linker, and a
 * successful link returns RESULT_OK.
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
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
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
import com.priteren.environment.en.util.WifiAdminSimple;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.ToastUtil;
import unnamed.NetworkUtil;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Acts as both the smart-link listener and the EasyPermissions callback target, so linker events
 * and permission results both call back into this activity.
 */
public class SmartLinkConfigActivity extends BaseActivity implements OnSmartLinkListener, EasyPermissions.PermissionCallbacks {

    public static final String TAG = "SmartLinkConfigActivity";
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    /**
     * Matched in onActivityResult when the user returns from the system location settings screen.
     */
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 20;

    public AlertDialog mAlertDialog;
    public ProgressDialog mWaitingDialog;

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
    public ISmartLinker mSmartLinker;

    public Handler mViewHandler = new Handler();

    /**
     * True from a successful start until the waiting dialog is dismissed, a timeout or a result
     * dialog; it blocks a second start and lets onLinked drop late results.
     */
    public boolean mIsConncting = false;
    public WifiAdminSimple mWifiAdmin;
    public BroadcastReceiver mWifiChangedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_config);
        ButterKnife.bind(this);

        initDataAndViews();
    }

    @Override
    public void initDataAndViews() {
        setTitle(tv_title, getString(R.string.config_wifi_title), tv_back);
        mSmartLinker = MulticastSmartLinker.getInstance();
        ((MulticastSmartLinker) mSmartLinker).setMixType(0x01);

        mWaitingDialog = new ProgressDialog(mInstance);
        mWaitingDialog.setMessage(getString(R.string.progress_message_configing));
        // The handler is empty, but a dialog button dismisses the dialog after its click, so
        // Cancel reaches the dismiss listener below, which stops the linker.
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The listener is detached before stop so no callback reaches the activity after the link
        // ends, then the guard is reset so a new start is allowed.
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSmartLinker.setOnSmartLinkListener(null);
                mSmartLinker.stop();
                mIsConncting = false;
            }
        });
        // Back cannot hide the dialog, so the user's only way out during a link is the Cancel
        // button.
        mWaitingDialog.setCancelable(false);
        mWifiAdmin = new WifiAdminSimple(this);

        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // Treated as disconnected when there is no info, the network id is -1, or the
                // system reports its placeholder SSID instead of the real name.
                boolean isNoWifiConnectivity = wifiInfo == null
                        || wifiInfo.getNetworkId() == -1
                        || "<unknown ssid>".equals(wifiInfo.getSSID());
                tv_wifi_tip.setVisibility(View.GONE);
                if (isNoWifiConnectivity) {
                    mEtSsid.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mEtSsid.requestFocus();
                    mAcbNext.setEnabled(false);
                    // The permission check can override the text above: with permission granted
                    // and location on, it writes NetworkUtil's SSID back and re-enables Next.
                    checkCustomPermissions();
                    // Losing Wi-Fi during configuration dismisses the waiting dialog, which in
                    // turn stops the linker.
                    if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                } else {
                    mEtSsid.setText(WifiAdminSimple.getCurrentSsid(SmartLinkConfigActivity.this));
                    mEtPwd.requestFocus();
                    mAcbNext.setEnabled(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // From Android P the SSID can only be read with location services on, so toggling location
        // also refreshes the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so onReceive runs right after
        // registration and fills the field the first time; onDestroy unregisters it.
        registerReceiver(mWifiChangedReceiver, intentFilter);
    }

    /**
     * 检查动态权限
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};

        // With permission granted, API 23 and later still need location services on before the
        // SSID is read; older versions read it directly.
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!NetworkUtil.isLocationEnabled(this)) {
                    openLocation();
                } else {
                    mEtSsid.setText(NetworkUtil.getSsid(this));
                    mAcbNext.setEnabled(true);
                }
            } else {
                mEtSsid.setText(NetworkUtil.getSsid(this));
                mAcbNext.setEnabled(true);
            }
        } else {
            // Shows the rationale and asks; the answer comes back through
            // onRequestPermissionsResult, and EasyPermissions reruns this method once it is
            // granted.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.wifi_location_permission),
                    ACCESS_FINE_LOCATION_REQUEST_CODE, perms);
        }
    }

    /**
     * Prompt the user to turn on location services
     */
    private void openLocation() {
        // OK opens the location settings, and onActivityResult decides what happens on return;
        // Cancel finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Open the system location settings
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If location is still off, the activity finishes and returns without calling super; if it
        // is on, the SSID is filled in and Next is enabled.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            boolean isOpen = NetworkUtil.isLocationEnabled(this);
            if (!isOpen) {
                Toast.makeText(this, getString(R.string.logger_location_closed), Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                Toast.makeText(this, getString(R.string.logger_location_open), Toast.LENGTH_SHORT).show();
                mEtSsid.setText(NetworkUtil.getSsid(this));
                mAcbNext.setEnabled(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.aciv_eye, R.id.acb_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aciv_eye:
                doChangeEye();
                break;

            case R.id.acb_next:
                doNext();
                break;
        }
    }

    /**
     * The eye icon's selected state tracks visibility: unselected means hidden, so a click reveals
     * the password and then flips the state.
     */
    private void doChangeEye() {
        if (!mAcivEye.isSelected()) {
            //设置可视
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //设置不可视
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        //每次点击都反方向选择状态值
        mAcivEye.setSelected(!mAcivEye.isSelected());
    }

    /**
     * Checks Wi-Fi connectivity at click time, then requires a non-empty SSID field; the trimmed
     * check follows in doConfigureAction.
     */
    private void doNext() {
        boolean isConnect = NetworkUtil.isWifiConnected(mInstance);
        if (!isConnect) {
            ToastUtil.show(getString(R.string.toast_connect_wifi));
            return;
        }
        if (TextUtils.isEmpty(mEtSsid.getText().toString())) {
            return;
        }
        doConfigureAction();
    }

    private void doConfigureAction() {
        String ssid = mEtSsid.getText().toString().trim();
        // Only the SSID is trimmed; the password is sent exactly as typed.
        String password = mEtPwd.getText().toString();

        mWifiAdmin.getBssid();

        // Catches a field that holds only whitespace, which passed the untrimmed check in doNext.
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(this, getString(R.string.toast_connect_wifi), Toast.LENGTH_SHORT).show();
            return;
        }

        // Ignores taps while a link is already running.
        if (mIsConncting) {
            return;
        }
        try {
            // The listener is set before start so no callback is missed. The flag and dialog are
            // set only if start did not throw; otherwise the failure dialog appears and nothing is
            // marked running.
            mSmartLinker.setOnSmartLinkListener(this);
            mSmartLinker.start(this, password, ssid);
            mIsConncting = true;
            mWaitingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title),
                    getString(R.string.label_wifi_config_tips_fail_content_hifly), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are detached before dismissing, and the dismiss listener then stops the
        // linker. unregisterReceiver throws if the receiver is not registered, hence the catch.
        mSmartLinker.setOnSmartLinkListener(null);
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing to do here; success is handled in onLinked and failure in onTimeOut.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onLinked(final SmartLinkedModule module) {
        String linkedInfo = "onLinked: " + module.toString();

        // Results that arrive after a cancel or timeout are dropped. The dialog shows the module's
        // MAC upper-cased above the success text.
        if (mIsConncting) {
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog(getString(R.string.label_wifi_config_tips_title),
                            module.getMac().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content),
                            true);
                }
            });
        }
    }

    @Override
    public void onTimeOut() {
        // Posted to the main thread; showAlertDialog already dismisses the waiting dialog and
        // clears the flag.
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title),
                        getString(R.string.label_wifi_config_tips_fail_content_hifly),
                        false);
                mWaitingDialog.dismiss();
                mIsConncting = false;
            }
        });
    }

    /**
     * Dismissing the waiting dialog stops the linker through its dismiss listener, so every result
     * path ends the link. The dialog is non-cancelable, so the user must press OK. On success, OK
     * returns RESULT_OK with a boolean extra "result" set to true and finishes. On failure, OK
     * only closes the dialog, leaving the form for another try.
     */
    private void showAlertDialog(String title, String message, final boolean success) {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }

        mIsConncting = false;
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.label_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (success) {
                                    Intent resultIntent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("result", true);
                                    resultIntent.putExtras(bundle);
                                    SmartLinkConfigActivity.this.setResult(RESULT_OK, resultIntent);
                                    finish();
                                }
                            }
                        }).setCancelable(false).create();
        mAlertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on flag set in onResume is cleared here, so it holds only while the
        // activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only a toast; the SSID refresh happens when EasyPermissions reruns
        // checkCustomPermissions.
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
        List<String> deniedPermissions = new ArrayList<String>();
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        deniedPermissions.add(permission);
        // After "never ask again", only the app settings screen can grant the permission, so a
        // dialog leading there is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Forward the result to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
