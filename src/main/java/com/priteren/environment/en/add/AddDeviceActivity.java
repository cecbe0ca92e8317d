/*
 * Registers a device by a 20-character guid and a name, typed in or filled from a QR scan, and
 * sends them to the server together with the phone's time zone. Two text watchers keep the Next
 * button enabled only while both fields are filled and the guid has exactly 20 characters.
 * attemptAddDevice checks the same rules again before addDevice posts. On success, a Wi-Fi device
 * brings up a confirm dialog that can open the Wi-Fi setup tip screen with the device's wifiType
 * and id; any other device closes this screen.
 */
package com.priteren.environment.en.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.widget.ClearableEditText;
import com.priteren.environment.en.app.APIActionOld;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.R;
import com.priteren.environment.en.main.helper.MDDialogUtil;
import com.priteren.environment.en.model.QrCodeBean;
import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.util.IntentUtil;
import com.priteren.environment.widget.MImageGetter;
import com.priteren.zxing.activity.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import unnamed.ContextColors;
import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;

//添加设备
public class AddDeviceActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_right)
    ImageView iv_right;

    @BindView(R.id.et_device_guid)
    ClearableEditText et_device_guid;

    @BindView(R.id.et_device_name)
    ClearableEditText et_device_name;

    @BindView(R.id.acb_next)
    AppCompatButton mAcbNext;

    @BindView(R.id.tv_add_device_note)
    TextView tv_add_device_note;

    /**
     * The last scanned QR code parsed by QrCodeBean; only its guid is used, copied into the guid
     * field.
     */
    private QrCodeBean qrCode;

    @Override
    public void initDataAndViews() {
        String titleText = ContextColors.getString(mInstance, R.string.title_add_device);
        setTitle(tv_title, titleText, tv_back);

        iv_right.setImageResource(R.mipmap.ic_scan_blue);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 ties the scanner's result to onActivityResult, which acts only on
                // that code.
                IntentUtil.startActivity(mInstance, MipcaActivityCapture.class, true, 1);
            }
        });

        et_device_guid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers run this same test because an edit to either field can change the
                // outcome. For example, a 20-character guid with an empty name keeps Next disabled
                // until a name is typed, and a guid of 19 or 21 characters keeps it disabled
                // whatever the name.
                if (!TextUtils.isEmpty(et_device_guid.getText()) && !TextUtils.isEmpty(et_device_name.getText()) && et_device_guid.getText().length() == 20) {
                    mAcbNext.setEnabled(true);
                } else {
                    mAcbNext.setEnabled(false);
                }
            }
        });

        et_device_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the guid watcher, so the button state is right whichever field
                // changed last.
                if (!TextUtils.isEmpty(et_device_guid.getText()) && !TextUtils.isEmpty(et_device_name.getText()) && et_device_guid.getText().length() == 20) {
                    mAcbNext.setEnabled(true);
                } else {
                    mAcbNext.setEnabled(false);
                }
            }
        });

        MImageGetter imgGetter = new MImageGetter(tv_add_device_note, getApplicationContext());

        // The img tag places the scan icon inline between the two tip strings; Html.fromHtml
        // passes its src to imgGetter to get the drawable.
        String html = getString(R.string.add_device_scan_tip_1) + "  <img src=\"ic_scan_blue.png\">  " + getString(R.string.add_device_scan_tip_2);
        Spanned spn = Html.fromHtml(html, imgGetter, null);
        tv_add_device_note.setText(spn);

        // A guid scanned on the previous screen arrives as the "guid" extra.
        if (getIntent().hasExtra("guid")) {
            // Setting the text fires the guid watcher, which keeps Next disabled while the name
            // field is still empty.
            et_device_guid.setText(getIntent().getStringExtra("guid"));
        }
    }

    @OnClick(R.id.acb_next)
    public void onClick(View view) {
        // Bound to acb_next, the only id the switch handles.
        switch (view.getId()) {
            case R.id.acb_next:
                attemptAddDevice();
                break;
        }
    }

    private void attemptAddDevice() {

        String guid = et_device_guid.getText().toString();
        String deviceName = et_device_name.getText().toString();

        // Repeats the watcher's rules, so a press with bad input shows a toast and sends nothing.
        // The guid is checked first, so when both fields are bad only the guid message appears.
        if (TextUtils.isEmpty(guid) || guid.length() != 20) {
            ToastUtil.showToast(getString(R.string.toast_guid_error));
            return;
        }

        if (TextUtils.isEmpty(deviceName)) {
            ToastUtil.showToast(getString(R.string.toast_input_device_name));
            return;
        }

        addDevice(guid, deviceName);
    }

    private void restoreSession() {
        // The session is loaded only when the saved login flag is true; otherwise mJSession keeps
        // whatever value it already had.
        boolean success = PreferenceUtil.getBoolean(mInstance, "preference_success_login", false);
        if (success) {
            // addDevice sends the session as the JSESSIONID header.
            mJSession = PreferenceUtil.getString(mInstance, "preference_success_login_session", "");
        }
    }

    private void addDevice(String guid, String deviceName) {

        // The ID of the phone's default zone, for example "Europe/Berlin", is sent as
        // device.newTimezone.
        String timezone = TimeZone.getDefault().getID();//设备时区

        // paramsMap and headersMap are inherited and reused across requests, so they are cleared
        // first to drop keys left from any earlier call.
        paramsMap.clear();
        paramsMap.put("device.guid", guid);
        paramsMap.put("device.name", deviceName);
        paramsMap.put("device.newTimezone", timezone);

        headersMap.clear();
        headersMap.put("JSESSIONID", mJSession);

        APIActionOld.addDevice(AddDeviceActivity.this, mOkHttpHelper, paramsMap, headersMap, new HttpCallback<String>() {
            @Override
            public void onRequestBefore() {
                Log.i(TAG, "onRequestBefore called!");
                // onError and onFailure both hide this dialog and show the same server-error
                // toast.
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse response, int code, Exception e) {
                Log.i(TAG, "onError called!");
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                Log.i(TAG, "onFailure called!");
                hideLoadingDialog();
                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onSuccess(HttpResponse response, String result) {
                Log.i(TAG, "result->" + result);
                // The body is parsed only if it contains both "success" and "result"; any other
                // body shows a server error. The progress dialog opened in onRequestBefore is
                // dismissed on both branches.
                if (result.contains("success") && result.contains("result")) {
                    hideLoadingDialog();
                    // The success flag decides the branch; result holds either the device data or
                    // a string code.
                    BaseResponseModel resp = JsonUtil.fromJson(result, BaseResponseModel.class);
                    if (resp.isSuccess()) {

                        ToastUtil.showToast(getString(R.string.toast_add_device_success));

                        // result comes back as a plain object, so it is turned back into JSON with
                        // GSON and parsed again as ApiDeviceVo.
                        ApiDeviceVo deviceVo = JsonUtil.fromJson(JsonUtil.GSON.toJson(resp.getResult()), ApiDeviceVo.class);
                        boolean isWifi = deviceVo.isWifi();
                        // Held in local variables so the dialog callback below can capture them.
                        int wifiType = deviceVo.getWifiType();
                        long deviceId = deviceVo.getId();

                        //是否配置WiFi
                        if (isWifi) {
                            //提示配置WiFi
                            MDDialogUtil.showConfirmDialog(mInstance, getString(R.string.dialog_content_config_wifi), new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    Map<String, Object> extras = new HashMap<>();
                                    extras.put("wifiType", wifiType);
                                    extras.put("deviceId", deviceId);
                                    // The setup tip screen reads wifiType and deviceId from these
                                    // extras.
                                    IntentUtil.startActivity(mInstance, AddDeviceTipActivity.class, extras);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    // Declining Wi-Fi setup closes this screen, just as a device
                                    // without Wi-Fi closes it at once.
                                    finish();
                                }
                            });

                        } else {
                            finish();
                        }
                    } else {

                        // On failure, result carries a string code. Each known code maps to a
                        // toast, and "login" calls relogin. An unknown code or a result that is
                        // not a string shows nothing beyond the hidden loading dialog.
                        if (resp.getResult() instanceof String) {

                            if (resp.getResult().equals("noexist")) {
                                ToastUtil.showToast(getString(R.string.toast_add_device_noexist));
                            } else if (resp.getResult().equals("used")) {
                                ToastUtil.showToast(getString(R.string.toast_add_device_added));
                            } else if (resp.getResult().equals("hardidinvalid")) {
                                ToastUtil.showToast(getString(R.string.toast_add_device_illegal_hardid));
                            } else if (resp.getResult().equals("error")) {
                                ToastUtil.show(R.string.toast_server_error);
                            } else if (resp.getResult().equals("login")) {
                                relogin();
                            }
                        }
                    }
                } else {
                    hideLoadingDialog();
                    ToastUtil.show(R.string.toast_server_error);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // Binding has to come before initDataAndViews, which reads the bound view fields.
        ButterKnife.bind(this);
        initDataAndViews();

        // Runs after initDataAndViews. The session is first needed when Next is pressed.
        restoreSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //扫描二维码回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled; a cancelled scan leaves both
        // fields unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    String qrCodeStr = bundle.getString("result", "");
                    Log.i(TAG, "result ->" + qrCodeStr);
                    qrCode = QrCodeBean.generateQRCode(qrCodeStr);
                    // A null from generateQRCode gets the QR-error toast and leaves the guid field
                    // as it was.
                    if (qrCode == null) {
                        Toast.makeText(mInstance, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Filling the guid fires its watcher, so Next turns on only if the scanned
                    // guid has 20 characters and a name is already entered.
                    et_device_guid.setText(qrCode.getGuid());
                    Toast.makeText(mInstance, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();

                } else {
                    Log.i(TAG, "data is null!");
                }
            }
        }
    }
}
