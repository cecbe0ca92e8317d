/*
 * Lets the user send the current Wi-Fi network's SSID and password to a nearby device over
 * Esptouch. A broadcast receiver tracks Wi-Fi and location changes. It fills the SSID field and
 * enables the Next button, and it checks the location permission and location services that
 * reading the SSID needs. Next validates the input and starts EsptouchAsyncTask3. That task builds
 * the shared esptouchTask field on a background thread under a lock, while the progress dialog's
 * cancel handlers and onDestroy interrupt it. Each device found arrives through esptouchListener
 * and leads to a success dialog that can open MainActivity; a failed first result shows a failure
 * dialog from onPostExecute.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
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

import unnamed.NetworkUtil;
import unnamed.ToastUtil;

/**
 * 配置WiFi界面
 */
public class EspConfigActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

  @BindView(R.id.et_ssid)
  AppCompatEditText mEtSsid;

  @BindView(R.id.et_pwd)
  ClearableEditText mEtPwd;

  @BindView(R.id.aciv_eye)
  AppCompatImageView mAcivEye;

  @BindView(R.id.acb_next)
  AppCompatButton mAcbNext;
  @BindView(R.id.tv_title)
  TextView          tv_title;
  @BindView(R.id.tv_back)
  TextView          tv_back;

  @BindView(R.id.tv_wifi_tip)
  TextView tv_wifi_tip;

  private AlertDialog resultDialog;
  /**
   * Created in doInBackground and interrupted by the cancel handlers and onDestroy; it is null
   * until a configuration has started, hence the null checks before each interrupt.
   */
  private IEsptouchTask esptouchTask;
  private BroadcastReceiver wifiStateReceiver;
  /**
   * Recreated in onPreExecute of each run; dismissed by showResultDialog or by the receiver when
   * Wi-Fi drops.
   */
  private ProgressDialog    progressDialog4;
  /**
   * Set in initDataAndViews and read for the BSSID when configuration starts, so initDataAndViews
   * must run before Next can work.
   */
  private WifiAdminSimple   wifiAdmin;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wifi_config);
    ButterKnife.bind(this);
    long deviceId = getIntent().getLongExtra("deviceId", 0);
    initDataAndViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops a running configuration so it does not keep going after the screen is gone.
    if (esptouchTask != null) {
      esptouchTask.interrupt();
    }
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
    // the catch lets destruction finish in that case.
    try {
      unregisterReceiver(wifiStateReceiver);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    //将权限请求结果交给EasyPermissions处理
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @OnClick({R.id.aciv_eye, R.id.acb_next})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.acb_next:
        onConfigButtonClick();
        break;
      case R.id.aciv_eye:
        togglePasswordVisibility();
        break;
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    // Shown on every denial; the settings dialog below is added only when the permission was
    // denied permanently.
    Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
    //判断用户是否拒绝了权限申请开启不再询问
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    if (EasyPermissions.somePermissionPermanentlyDenied(this,permissions)){
      //弹出对话框引导用户去设置界面开启定位权限
      new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again))
        .build().show();
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 20 is the request code showLocationSettingsDialog uses for the system location settings; the
    // result code is not used, and the location state is read again instead.
    if (requestCode == 20){
      if (!NetworkUtil.isLocationEnabled(this)) {
        String msg = getString(R.string.logger_location_closed);
        Log.i(TAG, msg);
        Toast.makeText(EspConfigActivity.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
        // With location still off the SSID cannot be read, so the screen closes.
        finish();
      } else {// 定位已开启 填充SSID
        Log.i(TAG, getString(R.string.logger_location_open));
        Toast.makeText(EspConfigActivity.this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();

        String ssid = NetworkUtil.getSsid(this);
        mEtSsid.setText(ssid);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The annotation makes EasyPermissions call this method again once request 10 is granted, so the
   * SSID gets filled without waiting for another broadcast.
   */
  @AfterPermissionGranted(10)
  private void checkLocationPermissionAndFillSsid() {
    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
    if (EasyPermissions.hasPermissions(this, perms)) {// 检查是否授予定位权限
      Log.d(TAG, "already have permission");
      // Location services are checked only on API 23 and above; below that, a granted permission
      // goes straight to reading the SSID.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NetworkUtil.isLocationEnabled(this)) {// 定位未开启 提示用户去开启
        showLocationSettingsDialog();
      } else {// 填充SSID
        String ssid = NetworkUtil.getSsid(this);
        mEtSsid.setText(ssid);
      }
    } else {
      Log.e(TAG, "don't have permission");
      // Request code 10 matches the annotation above, so a grant re-enters this method.
      EasyPermissions.requestPermissions(this, this.getString(R.string.wifi_location_permission),
        10, perms);
    }
  }

  /**
   * The icon's selected state tracks visibility: unselected means masked, so a tap shows plain
   * text and selects the icon, and the next tap masks the text again.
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
   * The byte arrays are passed in the order ssid, bssid, password, which must match the indexes
   * read in doInBackground.
   */
  private void startEsptouchConfig() {
    String ssid = mEtSsid.getText().toString().trim();
    // The password is taken untrimmed, so leading or trailing spaces are sent as typed.
    String pwd = mEtPwd.getText().toString();
    String bssid = wifiAdmin.getBssid();
    // Rechecks after trimming: an SSID of only spaces passes onConfigButtonClick but stops here.
    if (TextUtils.isEmpty(ssid)) {
      Toast.makeText(EspConfigActivity.this, getString(R.string.toast_connect_wifi), Toast.LENGTH_SHORT).show();
      return;
    }
    byte[] ssidBytes = null;
    byte[] pwdbBytes = null;
    byte[] bssidBytes = null;
    // A byte array stored as the field's tag takes precedence over re-encoding the text.
    if (mEtSsid.getTag() == null) {
      ssidBytes = ByteUtil.getBytesByString(ssid);
    } else {
      ssidBytes = (byte[]) mEtSsid.getTag();
    }
    pwdbBytes = ByteUtil.getBytesByString(pwd);
    // The BSSID comes from the current connection through wifiAdmin, not from any field.
    bssidBytes = EspNetUtil.parseBssid2bytes(bssid);
    new EsptouchAsyncTask3().execute(ssidBytes, bssidBytes, pwdbBytes);
  }

  /**
   * A configuration starts only when Wi-Fi is connected and the SSID field is non-empty; an empty
   * field is only logged, with no message to the user.
   */
  private void onConfigButtonClick() {
    if (!NetworkUtil.isWifiConnected(mInstance)) {
      Log.e(TAG, "wifi is not connected");
      ToastUtil.showToast(getString(R.string.toast_connect_wifi));
    } else if (TextUtils.isEmpty(mEtSsid.getText().toString())) {
      Log.e(TAG, "ssid is empty");
    } else {
      startEsptouchConfig();
    }
  }

  /**
   * Runs one Esptouch session: the progress dialog opens on the UI thread, the task runs in
   * doInBackground, and the outcome is handled back on the UI thread in onPostExecute.
   */
  private class EsptouchAsyncTask3 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

    /**
     * Shared by doInBackground and both cancel handlers, so a cancel either finds no task yet or
     * one that is fully set up with its listener.
     */
    private final Object lock = new Object();

    @Override
    protected void onPreExecute() {
      progressDialog4 = new ProgressDialog(EspConfigActivity.this);
      progressDialog4.setMessage(getString(R.string.progress_message_configing));
      progressDialog4.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          synchronized (lock) {
            Log.i(TAG, "progress dialog is canceled");
            if (esptouchTask != null) {
              esptouchTask.interrupt();
            }
          }
        }
      });
      progressDialog4.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          synchronized (lock) {
            Log.i(TAG, "progress dialog back pressed canceled");
            if (esptouchTask != null) {
              esptouchTask.interrupt();
            }
          }
        }
      });
      // Back presses and outside touches cannot dismiss the dialog; the Cancel button is the way
      // to stop.
      progressDialog4.setCancelable(false);
      progressDialog4.show();
    }

    @Override
    protected List<IEsptouchResult> doInBackground(byte[]... params) {
      synchronized (lock) {
        byte[] ssid = params[0];
        byte[] bssid = params[1];
        byte[] password = params[2];
        // Creating the task inside the lock means a cancel cannot interrupt a half-built task.
        esptouchTask = new EsptouchTask(ssid, bssid, password, EspConfigActivity.this);
        esptouchTask.setEsptouchListener(esptouchListener);
      }
      // Asks for the result of one device; the blocking call runs here on the background thread.
      int taskResultCount = 1;
      return esptouchTask.executeForResults(taskResultCount);
    }

    @Override
    protected void onPostExecute(List<IEsptouchResult> result) {
      int count = 0;
      // Only the first result decides the branch. A cancelled session shows nothing, and a success
      // is only logged because the success dialog comes from esptouchListener. Any other result
      // shows the failure dialog.
      IEsptouchResult firstResult = result.get(0);
      if (!firstResult.isCancelled()) {
        if (firstResult.isSuc()) {
          StringBuilder sb = new StringBuilder();
          for (IEsptouchResult resultInList : result) {
            sb.append("Esptouch success, bssid = " + resultInList.getBssid()  + ",InetAddress = " + resultInList.getInetAddress().getHostAddress()+ "\n");
            count++;
            // At most five entries are logged; with 7 results the loop stops at count 5 and the
            // line below reports 2 more.
            if (count >= 5) {
              break;
            }
          }
          if (count < result.size()) {
            sb.append("\nthere's " + (result.size() - count) + " more result(s) without showing\n");
          }
          Log.e(TAG, sb.toString());
        } else {
          showResultDialog(getString(R.string.label_wifi_config_tips_fail_title),
            getString(R.string.label_wifi_config_tips_fail_content), false);
        }
      }
    }
  }

  /**
   * May be called off the UI thread, which is why showEsptouchResult posts the dialog with
   * runOnUiThread.
   */
  private IEsptouchListener esptouchListener = new IEsptouchListener() {

    @Override
    public void onEsptouchResultAdded(IEsptouchResult result) {
      showEsptouchResult(result);
    }
  };

  private void showEsptouchResult(final IEsptouchResult result) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Shows the device BSSID in upper case and passes success true, so OK opens MainActivity.
        showResultDialog(
          getString(R.string.label_wifi_config_tips_title),
          result.getBssid().toUpperCase() + "\n" +
            getString(R.string.label_wifi_config_tips_content),
          true);
      }
    });
  }

  /**
   * OK opens the system location settings with request code 20, handled in onActivityResult;
   * Cancel closes the screen, since the SSID cannot be filled without location.
   */
  private void showLocationSettingsDialog() {
    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title)
      .setMessage(R.string.wifi_ad_location_msg).setPositiveButton(getString(R.string.label_sure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          startActivityForResult(locationIntent, 20);
        }
      }).setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          Toast.makeText(EspConfigActivity.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
          finish();
        }
      }).show();
  }

  /**
   * Dismisses the progress dialog first so only the result dialog stays on screen. The dialog
   * cannot be cancelled, so OK is the only way out, and success decides whether OK opens
   * MainActivity.
   */
  private void showResultDialog(String title,String msg, final boolean success){
    if (progressDialog4 != null){
      progressDialog4.dismiss();
    }
    resultDialog = new AlertDialog.Builder(EspConfigActivity.this).setTitle(title)
      .setMessage(msg)
      .setPositiveButton(getResources().getString(R.string.label_sure), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (success){
            Intent intent = new Intent(EspConfigActivity.this, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The launcher action and category plus FLAG_ACTIVITY_NEW_TASK start MainActivity like
            // an app launch; this screen is not finished here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          }
        }
      }).setCancelable(false).create();
    resultDialog.show();
  }

  @Override
  public void initDataAndViews() {
    setTitle(tv_title, getString(R.string.config_wifi_title), tv_back);

    wifiAdmin = new WifiAdminSimple(this);

    wifiStateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().
          getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        final int id;
        // A null WifiInfo is treated as disconnected by using id -1.
        if (wifiInfo == null){
          id = -1;
        } else {
          id = wifiInfo.getNetworkId();
        }

        // The short-circuit skips getSSID when id is -1, which covers a null wifiInfo. "<unknown
        // ssid>" is the value WifiInfo gives when the SSID cannot be read, so that case also
        // counts as disconnected.
        boolean isDisconnected = id == -1 || "<unknown ssid>".equals(wifiInfo.getSSID());
        // The 5G tip is hidden on every broadcast and shown again below only for a 5 GHz link.
        tv_wifi_tip.setVisibility(View.GONE);
        if (isDisconnected){
          mEtSsid.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
          mEtSsid.requestFocus();
          mAcbNext.setEnabled(false);
          // Depending on permission and location state, this fills the SSID, requests the
          // permission or opens the location dialog.
          checkLocationPermissionAndFillSsid();

          // dismiss the progress dialog if it is showing
          if (progressDialog4 != null && progressDialog4.isShowing()) {
            progressDialog4.dismiss();
          }
        } else {
          mEtSsid.setText(WifiAdminSimple.getCurrentSsid(EspConfigActivity.this));
          mEtPwd.requestFocus();
          mAcbNext.setEnabled(true);
          // support only after api 21 to get frequency
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int frequence = wifiInfo.getFrequency();
            // Exclusive range in MHz: 5180 shows the tip, 2437 leaves it hidden.
            if (frequence > 4900 && frequence < 5900) {
              // connected to a 5G wifi
              tv_wifi_tip.setText(R.string.wifi_5g_message);
              tv_wifi_tip.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    };

    // On API 28 and above, switching location on or off also triggers this receiver, so the SSID
    // is re-read then.
    IntentFilter filter = new IntentFilter("android.net.wifi.STATE_CHANGE");
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
    }
    registerReceiver(wifiStateReceiver, filter);
  }
}
