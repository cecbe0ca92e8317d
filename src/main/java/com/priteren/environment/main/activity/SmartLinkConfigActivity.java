/*
 * Collects a Wi-Fi SSID and password on screen, hands them to a multicast smart-link sender so a
 * device can join that network, and reports the outcome in a dialog. setupViews creates the
 * linker, a non-cancelable progress dialog and a broadcast receiver. As Wi-Fi state changes, the
 * receiver fills the SSID field, enables or disables Next, and asks for fine location when no
 * usable network is seen. Next runs its checks and then startSmartLink, which registers this
 * activity as listener and shows the progress dialog. The smartLinking flag, shared by the
 * callbacks, the dismiss listener and the result dialog, blocks a second start while one runs.
 */
package com.priteren.environment.main.activity;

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
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.util.NetworkUtil;
import com.priteren.core.util.ToastUtil;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.util.WifiAdminSimple;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own smart-link listener and EasyPermissions callback target, so link results and
 * permission outcomes arrive through the overridden methods below.
 */
public class SmartLinkConfigActivity extends BaseActivity implements OnSmartLinkListener
        , EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.et_ssid)
    AppCompatEditText mEtSsid;

    @BindView(R.id.et_pwd)
    ClearableEditText mEtPwd;

    @BindView(R.id.aciv_eye)
    AppCompatImageView mAcivEye;

    @BindView(R.id.acb_next)
    AppCompatButton mAcbNext;

    @BindView(R.id.tv_wifi_tip)
    TextView tv_wifi_tip;

    /**
     * Built with the activity, so it is bound to the main looper; runnables posted from the
     * listener callbacks therefore run where views and dialogs may be touched.
     */
    private Handler handler = new Handler();
    private ProgressDialog waitingDialog;

    private ISmartLinker smartLinker;

    private WifiAdminSimple wifiAdmin;
    private AlertDialog alertDialog;

    /**
     * Set only after a start succeeds and cleared by the result dialog, the failure callback or
     * any dismissal of the progress dialog; startSmartLink refuses to start while it is true, and
     * e() drops modules that arrive once it is false.
     */
    private boolean smartLinking = false;
    private BroadcastReceiver networkReceiver;

    /**
     * Dismissing the progress dialog here also fires its dismiss listener. The listener is cleared
     * before stopping so no late callback posts a dialog onto a destroyed activity; any exception
     * from unregistering is printed and swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        smartLinker.setOnSmartLinkListener(null);
        smartLinker.stop();

        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pairs with onResume: the screen is kept awake only while this activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Checks fine location regardless of which perms were passed. If the user chose not to be
     * asked again, the system prompt can no longer appear, so the app settings dialog is the
     * remaining way to grant it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();

        List<String> deniedPermission = new ArrayList<>();
        deniedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermission)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the failure dialog and closes the progress dialog on the main thread; closing it fires
     * the dismiss listener, which detaches and stops the linker.
     */
    @Override
    public void c() {
        Log.w("SmartLinkConfigActivity","onTimeOut");
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResultDialog(getString(R.string.label_wifi_config_tips_fail_title), getString(R.string.label_wifi_config_tips_fail_content),false);
                waitingDialog.dismiss();
                smartLinking = false;
            }
        });
    }

    /**
     * The flag is checked on the calling thread before posting, so a module reported after a stop
     * is logged but shows nothing; the success dialog puts the module's MAC, upper-cased, above
     * the success text.
     */
    @Override
    public void e(final SmartLinkedModule module) {
        Log.w("SmartLinkConfigActivity", "onLinked: " + module.toString());
        if (smartLinking) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResultDialog(getString(R.string.label_wifi_config_tips_title), module.getMac().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content), true);
                }
            });
        }
    }

    /**
     * Only logs; what the user sees comes from the other two callbacks.
     */
    @Override
    public void g() {
        Log.w("SmartLinkConfigActivity","onCompleted");
    }

    /**
     * ButterKnife.bind must run before setupViews, which reads the bound views and registers a
     * receiver that writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        ButterKnife.bind(this);

        getIntent().getLongExtra("deviceId", 0);

        setupViews();

    }

    protected void setupViews() {
        setTitleWithBackButton(tv_title, getString(R.string.config_wifi_title), tv_back);

        // Takes the library's shared instance; the cast below ties this screen to the multicast
        // implementation.
        smartLinker = MulticastSmartLinker.getInstance();
        ((MulticastSmartLinker) smartLinker).setMixType(1);

        waitingDialog = new ProgressDialog(context);
        waitingDialog.setMessage(getString(R.string.progress_message_configing));
        // The handler does nothing itself, but pressing a dialog button closes the dialog, which
        // fires the dismiss listener below and so stops the link.
        waitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing
                    }
                });
        // The cancel button, the result dialog, lost Wi-Fi and onDestroy all close this dialog, so
        // any of them ends the link here; the listener is cleared first so nothing arrives after
        // the stop.
        waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                smartLinker.setOnSmartLinkListener(null);
                smartLinker.stop();
                smartLinking = false;
            }
        });
        // Back and outside taps cannot close it, which leaves the cancel button as the user's way
        // out.
        waitingDialog.setCancelable(false);

        wifiAdmin = new WifiAdminSimple(this);

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A null info, a network id of -1, or the placeholder SSID the system returns when
                // the app may not read the name all count as disconnected; the last case is why
                // location permission is requested below.
                boolean notConnected = null == wifiInfo || -1 == wifiInfo.getNetworkId()
                        || "<unknown ssid>".equals(wifiInfo.getSSID());
                tv_wifi_tip.setVisibility(View.GONE);
                if (notConnected) {
                    mEtSsid.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mEtSsid.requestFocus();

                    // Next stays disabled until a later broadcast reports a usable network.
                    mAcbNext.setEnabled(false);
                    requestLocationPermission();

                    // A link in progress is abandoned when Wi-Fi drops; the dismissal triggers the
                    // stop in the dismiss listener.
                    if(null != waitingDialog && waitingDialog.isShowing()){
                        waitingDialog.dismiss();
                    }

                } else {
                    //wifi is ok.
                    mEtSsid.setText(WifiAdminSimple.getCurrentSsid(SmartLinkConfigActivity.this));
                    mEtPwd.requestFocus();

                    mAcbNext.setEnabled(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // On Android 9 and later, location provider changes are also delivered, so turning
        // location on or off makes the receiver re-check the SSID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        registerReceiver(networkReceiver, filter);
    }

    /**
     * EasyPermissions calls this method again once request code 10 is granted, so the grant path
     * re-enters here and reaches the location-services check.
     */
    @AfterPermissionGranted(10)
    private void requestLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Log.d("SmartLinkConfigActivity", "already have permission");
            // With permission but location services off on Android 6 and later, the dialog asks
            // the user to turn location on; otherwise the field is refilled from NetworkUtil.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NetworkUtil.isLocationEnabled(SmartLinkConfigActivity.this)) {
                showLocationDialog();
            }else{
                mEtSsid.setText(NetworkUtil.getWifiSsid(SmartLinkConfigActivity.this));
            }
        } else {
            Log.e("SmartLinkConfigActivity", "don't have permission");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.wifi_location_permission), 10, perms);
        }
    }

    /**
     * The positive button opens system location settings with request code 20, handled in
     * onActivityResult; the negative button closes this screen.
     */
    private void showLocationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(locationIntent, 20);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(context, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is ignored: only whether location is now on decides. If it is still off,
        // the activity finishes and returns before super is called.
        if (requestCode == 20) {
            if (!NetworkUtil.isLocationEnabled(this)) {
                Log.i("SmartLinkConfigActivity", getString(R.string.logger_location_closed));
                Toast.makeText(SmartLinkConfigActivity.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                Log.i("SmartLinkConfigActivity", getString(R.string.logger_location_open));
                Toast.makeText(SmartLinkConfigActivity.this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                mEtSsid.setText(NetworkUtil.getWifiSsid(SmartLinkConfigActivity.this));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.aciv_eye, R.id.acb_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acb_next:
                onNextClicked();
                break;

            case R.id.aciv_eye:
                togglePasswordVisibility();
                break;

        }
    }

    /**
     * The eye icon's selected state mirrors visibility, and unselected means hidden, so the first
     * tap reveals the password and marks the icon selected.
     */
    private void togglePasswordVisibility() {
        if (!mAcivEye.isSelected()) {
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mAcivEye.setSelected(!mAcivEye.isSelected());
    }

    /**
     * The receiver writes the no-connectivity message into the SSID field, so a non-empty field
     * alone does not prove Wi-Fi; the connectivity check therefore comes first.
     */
    private void onNextClicked() {
        if (!NetworkUtil.isWifiConnected(context)) {
            Log.e("SmartLinkConfigActivity", "wifi is not connected");
            ToastUtil.showText(getString(R.string.toast_connect_wifi));
            return;
        }
        if (TextUtils.isEmpty(mEtSsid.getText().toString())) {
            Log.e("SmartLinkConfigActivity", "ssid is empty");
            return;
        }
        startSmartLink();
    }

    private void startSmartLink() {
        String ssid = mEtSsid.getText().toString().trim();
        // Unlike the SSID, the password is not trimmed, so surrounding spaces are sent as typed;
        // an empty password is allowed.
        String password = mEtPwd.getText().toString();
        wifiAdmin.getBssid();

        // Catches a field holding only spaces, e.g. "  ": it passed the untrimmed check in
        // onNextClicked but is empty here.
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(this, this.getString(R.string.toast_connect_wifi), Toast.LENGTH_SHORT).show();
            return;
        }

        //开始设置通用smartlink.

        if (!smartLinking) {
            // smartLinking is set only after start returns, so an exception leaves no link marked
            // as running and shows the failure dialog instead of the progress dialog.
            try {
                smartLinker.setOnSmartLinkListener(this);
                smartLinker.start(this, password, ssid);
                smartLinking = true;

                waitingDialog.show();
            } catch (Exception e) {
                Log.e("SmartLinkConfigActivity", "smart link error", e);
                e.printStackTrace();
                showResultDialog(getString(R.string.label_wifi_config_tips_fail_title), getString(R.string.label_wifi_config_tips_fail_content), false);
            }

        }

    }

    /**
     * Closing the progress dialog fires its dismiss listener, so showing any result also stops the
     * linker. On success, OK opens MainActivity as a launcher entry in a new task; on failure, OK
     * only closes the dialog, leaving the user here to retry.
     */
    private void showResultDialog(String title, String content, final boolean isSuccess) {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        smartLinking = false;
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSuccess) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

}
