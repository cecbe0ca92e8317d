/*
 * Lets the user send the connected Wi-Fi network's SSID, BSSID and a typed password to a device
 * over EspTouch, then opens MainActivity when a device reports success. A connectivity receiver
 * fills the SSID field and turns the Next button on or off with the Wi-Fi state, asking for
 * location permission and location services first; the permission and settings callbacks feed back
 * into the same SSID loading. Next runs checks, converts the fields to bytes and starts an
 * AsyncTask whose background thread builds and runs the EspTouch task. The listener shows a
 * success dialog per reported device, onPostExecute shows a failure dialog, and the shared
 * esptouchTask field lets cancel buttons and Wi-Fi loss interrupt a run.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import unnamed.NetworkUtil;
import unnamed.ToastUtil;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.util.WifiAdminSimple;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WifiConfigActivityNew extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "WifiConfigActivity";
    private static final int FIND_LAYER_PERMISSION = 10;
    @BindView(R.id.acb_next)
    AppCompatButton mAcbNext;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.aciv_eye)
    AppCompatImageView mAcivEye;
    @BindView(R.id.et_ssid)
    AppCompatEditText mEtSsid;
    @BindView(R.id.et_bssid)
    AppCompatEditText mEtBSsid;
    @BindView(R.id.et_pwd)
    ClearableEditText mEtPwd;

    /**
     * Registered in initDataAndViews and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Created fresh in each EsptouchAsyncTask3.onPreExecute, and dismissed by showResultDialog or
     * by the receiver when Wi-Fi drops.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned on the background thread inside doInBackground and read on the UI thread by the
     * cancel handlers and the network receiver, which call interrupt on it; it stays null until
     * the first run starts.
     */
    private IEsptouchTask esptouchTask;
    private WifiAdminSimple wifiAdmin;
    /**
     * Holds the last dialog built by showResultDialog.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);

        // Binding must follow setContentView because the views are looked up in the content
        // layout, and must precede initDataAndViews, which uses the toolbar, title and input
        // fields.
        ButterKnife.bind(this);

        initDataAndViews();
    }

    @Override
    public void initDataAndViews() {
        wifiAdmin = new WifiAdminSimple(this);
        setToolBarAndTitle(mToolbar, getString(R.string.config_wifi_title), true, mTvTitle);

        // Runs on each connectivity broadcast and is the only place the Next button is enabled or
        // disabled, so the button follows the current Wi-Fi state.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // While connected, loadWifiSsid may not set the SSID at once: it can request
                // permission or show the location-settings dialog first.
                if (null != mWifi && mWifi.isConnected()) {
                    loadWifiSsid();
                    mEtPwd.requestFocus();
                    mAcbNext.setEnabled(true);
                } else {
                    // The placeholder message is non-empty text, which is why
                    // checkWifiAndConfigure tests the Wi-Fi state before its SSID emptiness check.
                    mEtSsid.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mEtSsid.requestFocus();
                    mAcbNext.setEnabled(false);
                    // A run in progress is stopped when Wi-Fi is lost: the progress dialog closes
                    // and the EspTouch task is interrupted.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (esptouchTask != null)
                            esptouchTask.interrupt();
                    }
                }
            }
        };
        // The filter matches only CONNECTIVITY_ACTION, and onReceive reads the Wi-Fi state from
        // ConnectivityManager rather than from the intent extras.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch keeps onDestroy from crashing in that case.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.acb_next, R.id.aciv_eye})
    public void onClick(View view) {
        // Both bound views share this handler, so the view id picks the action.
        switch (view.getId()) {
            case R.id.acb_next:
                checkWifiAndConfigure();
                break;
            case R.id.aciv_eye:
                // The eye's selected flag records whether the password is shown: unselected means
                // hidden, so the first tap switches to plain text and then marks it selected, and
                // the next tap reverses both.
                if (!mAcivEye.isSelected()) {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mAcivEye.setSelected(!mAcivEye.isSelected());
                break;
        }

    }

    /**
     * Guards before starting: without Wi-Fi a toast asks the user to connect, and an empty SSID
     * field is only logged and nothing starts.
     */
    private void checkWifiAndConfigure() {
        //检查wi-fi连接状态
        if (!NetworkUtil.isWifiConnected(mInstance)) {
            Log.e(TAG,"wifi is not connected");
            ToastUtil.show(getString(R.string.toast_connect_wifi));
            return;
        }

        //检查ssid是否为空
        if (TextUtils.isEmpty(mEtSsid.getText().toString())){
            Log.e(TAG,"ssid is empty");
            return;
        }
        startEsptouch();
    }

    //开始配网
    private void startEsptouch() {
        // Only the SSID is trimmed. The password is sent exactly as typed.
        String apSsid = mEtSsid.getText().toString().trim();
        String apPassword = mEtPwd.getText().toString();
        // The BSSID comes from WifiAdminSimple, not from the mEtBSsid field, so editing that field
        // does not change what is sent.
        String apBssid = wifiAdmin.getBssid();
        // Reached when the SSID field holds only whitespace, since the caller already rejected a
        // truly empty field.
        if (TextUtils.isEmpty(apSsid)) {//wifi未连接
            Toast.makeText(this, getString(R.string.toast_connect_wifi), Toast.LENGTH_SHORT).show();
            return;
        }

        byte[] ssid;
        // A byte[] stored as the field's tag overrides the text, so those SSID bytes are sent
        // instead of the bytes of the displayed string.
        if (mEtSsid.getTag() == null) {
            ssid = ByteUtil.getBytesByString(apSsid);
        } else {
            ssid = (byte[]) mEtSsid.getTag();
        }


        byte[] password = ByteUtil.getBytesByString(apPassword);
        byte[] bssid = EspNetUtil.parseBssid2bytes(apBssid);

        EsptouchAsyncTask3 task = new EsptouchAsyncTask3();
        // The order ssid, bssid, password must match the params indexes read in doInBackground.
        task.execute(ssid, bssid, password);
    }

    /**
     * Attached to each new EspTouch task in doInBackground; every reported device leads to a
     * success dialog through showEsptouchResult.
     */
    private IEsptouchListener esptouchListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult esptouchResult) {
            showEsptouchResult(esptouchResult);
        }
    };

    private void showEsptouchResult(final IEsptouchResult result) {
        // runOnUiThread makes the dialog work run on the main thread, whatever thread delivers the
        // result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is the device's BSSID in upper case followed by the tips text;
                // isSuccess true makes the OK button open MainActivity.
                String text = result.getBssid().toUpperCase();
                text += "\n" + getString(R.string.label_wifi_config_tips_content);
                String title = getString(R.string.label_wifi_config_tips_title);
                showResultDialog(title, text,true);
            }
        });
    }

    /**
     * Shared by the success and failure paths; it closes any progress dialog first so only the
     * result dialog remains.
     */
    private void showResultDialog(String title, String text, final boolean isSuccess) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // setCancelable(false) means back cannot close it, so the user must press the positive
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(getResources().getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSuccess) {
                            // ACTION_MAIN with CATEGORY_LAUNCHER and NEW_TASK starts MainActivity
                            // as the app's launcher entry; this activity is not finished here.
                            Intent intent = new Intent(WifiConfigActivityNew.this, MainActivity.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                })
                .setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    //获取位置权限
    @AfterPermissionGranted(FIND_LAYER_PERMISSION)
    private void loadWifiSsid() {
        // Fine location must be granted before the SSID is read; without it, EasyPermissions shows
        // the rationale and requests it with FIND_LAYER_PERMISSION.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Log.d(TAG,"already have permission");
            // From API 23 the location switch must also be on; otherwise the settings dialog is
            // shown and the SSID is filled later in onActivityResult.
            if (Build.VERSION.SDK_INT >= 23 && !NetworkUtil.isLocationEnabled(this)) {
                showLocationSettingsDialog();
            } else {
                String ssid = NetworkUtil.getSsid(this);
                mEtSsid.setText(ssid);
            }
        } else {
            //没有权限
            Log.e(TAG,"don't have permission");
            EasyPermissions.requestPermissions(this,
                    getString(R.string.wifi_location_permission),
                    FIND_LAYER_PERMISSION, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to onPermissionsGranted or onPermissionsDenied and, on grant,
        // calls again the method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //开启位置权限提示窗口
    private void showLocationSettingsDialog() {
        // Either button moves on: OK opens location settings with request code 20 for
        // onActivityResult, and Cancel closes this screen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(callGPSSettingIntent, 20);
                    }
                })
                .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(WifiConfigActivityNew.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 comes only from showLocationSettingsDialog; the location switch is read
        // again rather than relying on resultCode.
        switch (requestCode) {
            //打开位置开关后的回调
            case 20:
                if (NetworkUtil.isLocationEnabled(this)) {
                    Log.i(TAG, getString(R.string.logger_location_open));
                    Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                    String ssid = NetworkUtil.getSsid(this);
                    mEtSsid.setText(ssid);
                } else {
                    Log.i(TAG, getString(R.string.logger_location_closed));
                    Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    finish();
                    // Returning here skips super.onActivityResult once the activity is finishing;
                    // other request codes go straight to super.
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs one configuration: the progress dialog on the UI thread, the blocking EspTouch run on a
     * background thread, then the result handling back on the UI thread.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {
        /**
         * Guards esptouchTask between its creation in doInBackground and the cancel handlers, so a
         * cancel sees either null or a task whose listener is already set.
         */
        private final Object lock = new Object();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WifiConfigActivityNew.this);
            progressDialog.setMessage(getString(R.string.progress_message_configing));
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    synchronized (lock) {
                        Log.i(TAG, "progress dialog is canceled");
                        if (esptouchTask != null) {
                            esptouchTask.interrupt();
                        }
                    }
                }
            });
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    synchronized (lock) {
                        Log.i(TAG, "progress dialog back pressed canceled");
                        if (esptouchTask != null) {
                            esptouchTask.interrupt();
                        }
                    }
                }
            });
            // Back is ignored while the dialog shows, so the negative Cancel button is the way to
            // stop a run.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            synchronized (lock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,
                        WifiConfigActivityNew.this);
                esptouchTask.setEsptouchListener(esptouchListener);
            }
            // executeForResults runs outside the lock so a cancel handler can take the lock and
            // interrupt the task while it blocks; the argument 1 asks for one device's result.
            return esptouchTask.executeForResults(1);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            handleEsptouchResults(result);
        }


        protected void handleEsptouchResults(List<IEsptouchResult> result) {
            // Assumes a non-empty list; a cancelled run ends here with no dialog.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    // Logs at most five results: for 7 results the loop stops after 5, and the
                    // note reports 2 more.
                    final int count = 5; // at most 5 results are shown
                    int resultCountIncrease = 0;
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = " + resultInList.getBssid()
                                + ",InetAddress = " + resultInList.getInetAddress().getHostAddress() + "\n");
                        resultCountIncrease++;
                        if (resultCountIncrease >= count)
                            break;
                    }
                    if (resultCountIncrease < result.size()) {
                        sb.append("\nthere's " + (result.size() - resultCountIncrease)
                                + " more result(s) without showing\n");
                    }
                    Log.e(TAG, sb.toString());


                } else {
                    // Only failure shows a dialog from here, since success dialogs come from
                    // esptouchListener; isSuccess false makes OK just close it.
                    String text_failed = getString(R.string.label_wifi_config_tips_fail_content);
                    String title_failed = getString(R.string.label_wifi_config_tips_fail_title);
                    showResultDialog(title_failed, text_failed,false);
                }
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(WifiConfigActivityNew.this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(WifiConfigActivityNew.this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
        List<String> specifiedPermissions = new ArrayList<>();
        specifiedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // When the user chose never to ask again, only the app settings screen can grant the
        // permission, so AppSettingsDialog leads there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, specifiedPermissions)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .build()
                    .show();
        }
    }


}
