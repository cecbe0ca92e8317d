/*
 * Robolectric tests for the new-Wi-Fi device screen, run against a local cloud server that holds
 * one M15 device with readings. Each test reaches the screen from the home list through openM15
 * and then acts through its views and dialogs. It waits with Host.until for the screen's
 * asynchronous cloud replies, then checks both the screen and the cloud's copy of the device.
 * Settings are reached in a fixed order: tv_setting opens settingClassifyDialog, and that sheet's
 * rows open sub-dialogs such as the parameter sheet. setUp builds a fresh cloud and saved login
 * for each test, and tearDown stops the server.
 */
package com.priteren.environment.en.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.Steps;
import com.priteren.environment.en.configwifi.SmartLinkConfigActivity;
import com.priteren.environment.en.main.activity.HelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.Devices;

import static com.priteren.environment.en.device.DeviceScreens.confirm;
import static com.priteren.environment.en.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityNewWifiTest {

    /**
     * Shared by setUp, every test and tearDown.
     */
    CloudServer cloud;
    /**
     * The cloud-side record of the device; tests read its params, name, version and cityName to
     * see what the screen sent.
     */
    Devices.Device m15;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        CloudServer.User user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        // "Kitchen" is the name that openDevice looks for on the home list.
        m15 = cloud.devices.addNewDevice(user, "M15", "Kitchen");
        // One reading set of four values, dated a minute before now; the first test expects the
        // PM2.5 value 8 and the humidity value 50 from it.
        cloud.devices.addReadings(m15, System.currentTimeMillis() - 60000, 8, 15, 23, 50);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * The screen loads its probes and refresh interval from the cloud asynchronously, so tests
     * must not act before both have arrived.
     */
    DeviceDetailActivityNewWifi openM15() throws Exception {
        DeviceDetailActivityNewWifi detail = DeviceScreens.openDevice(DeviceScreens.home(), "Kitchen");
        // Four is the number of values setUp passed to addReadings; refreshIntervalBean must also
        // be set before the parameter dialogs are used.
        Host.until(() -> detail.arrays.size() == 4 && detail.refreshIntervalBean != null);
        return detail;
    }

    /**
     * Opens the settings sheet first, because settingClassifyDialog is only read after tv_setting
     * is clicked; then opens its parameter row and returns the dialog the screen keeps in
     * paramSettingDialog.
     */
    Dialog params(DeviceDetailActivityNewWifi detail) {
        detail.tv_setting.performClick();
        detail.settingClassifyDialog.findViewById(R.id.rl_param_setting).performClick();
        return detail.paramSettingDialog;
    }

    @Test
    public void m15ShowsItsCurrentValues() throws Exception {
        DeviceDetailActivityNewWifi detail = openM15();
        assertEquals("Kitchen", detail.tv_device_name.getText().toString());
        // containsAll ignores order, so only the presence of each label and value is checked.
        assertTrue(Host.texts(detail.lv_probe).containsAll(java.util.Arrays.asList("PM2.5", "8", "Humidity", "50")));
    }

    @Test
    public void refreshIntervalPickedIsSaved() throws Exception {
        DeviceDetailActivityNewWifi detail = openM15();
        params(detail).findViewById(R.id.rl_refresh_interval).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) shadowOf(picker).getView();
        // Wheel value 9 leads to refreshInterval 10, to "10" in the cloud params and to the label
        // "10s".
        wheel.setValue(9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the screen's field; the cloud value and the label are checked after it.
        Host.until(() -> detail.refreshInterval == 10);
        assertEquals("10", m15.params.get(Devices.KEY_REFRESH));
        assertEquals("10s", detail.tv_refresh_interval.getText().toString());
    }

    @Test
    public void pmDisplayChosenIsSaved() throws Exception {
        DeviceDetailActivityNewWifi detail = openM15();
        Dialog params = params(detail);
        assertEquals("PM2.5", detail.tv_pm_type.getText().toString());
        params.findViewById(R.id.rl_pm_type).performClick();
        // Picking row 1 leads to pmType 0 and the label "PM10", so the row index and the stored
        // code differ.
        DeviceScreens.choose(Steps.dialog(), 1);
        confirm();
        Host.until(() -> detail.pmType == 0);
        assertEquals("0", m15.params.get(Devices.KEY_PM_TYPE));
        assertEquals("PM10", detail.tv_pm_type.getText().toString());
    }

    @Test
    public void renameAndDeleteChangeTheCloud() throws Exception {
        DeviceDetailActivityNewWifi detail = openM15();
        detail.tv_setting.performClick();
        detail.settingClassifyDialog.findViewById(R.id.rl_device_name).performClick();
        // The new name goes into the latest material dialog's input before confirm presses its
        // positive button.
        Steps.dialog().getInputEditText().setText("Pantry");
        confirm();
        Host.until(() -> detail.tv_device_name.getText().toString().equals("Pantry"));
        assertEquals("Pantry", m15.name);

        // The delete row is clicked on the same settingClassifyDialog that the rename used,
        // without tapping tv_setting again.
        detail.settingClassifyDialog.findViewById(R.id.rl_device_delete).performClick();
        confirm();
        // A confirmed delete finishes the screen; only after that is the cloud map checked for the
        // removed id.
        Host.until(detail::isFinishing);
        assertFalse(cloud.devices.all.containsKey(m15.id));
    }

    @Test
    public void firmwareUpdateIsSent() throws Exception {
        DeviceDetailActivityNewWifi detail = openM15();
        detail.tv_setting.performClick();
        detail.settingClassifyDialog.findViewById(R.id.rl_check_update).performClick();
        confirm();
        // Passes once the cloud device reports LATEST_FIRMWARE after the update is confirmed.
        Host.until(() -> m15.version == Devices.LATEST_FIRMWARE);
    }

    @Test
    public void currentLocationIsSavedAsTheDevicesCity() throws Exception {
        DeviceDetailActivityNewWifi detail = openM15();
        detail.tv_setting.performClick();
        detail.settingClassifyDialog.findViewById(R.id.rl_set_location).performClick();
        // The location row starts a screen for result, and the reply below is delivered under the
        // request code checked here.
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(DeviceDetailActivityNewWifi.SELECT_DEVICE_CITY_CODE, forResult.requestCode);
        // What the city screen's current-location row returns.
        Intent result = new Intent().putExtra("city", "Lyon").putExtra("lat", "45.76").putExtra("lon", "4.84");
        // Delivers RESULT_OK with city, lat and lon extras; the screen then shows "Lyon" and
        // writes it to the cloud device.
        shadowOf(detail).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        Host.until(() -> detail.tv_location.getText().toString().equals("Lyon"));
        assertEquals("Lyon", m15.cityName);
    }

    @Test
    public void wifiAndHelpEntriesStartTheirScreens() throws Exception {
        DeviceDetailActivityNewWifi detail = openM15();
        // The signal icon and the reset-Wi-Fi row both lead to SmartLinkConfigActivity; started()
        // is read right after each click, so each check covers the screen that click opened.
        detail.iv_signalStrength.performClick();
        assertEquals(SmartLinkConfigActivity.class.getName(), started().getComponent().getClassName());
        detail.tv_setting.performClick();
        detail.settingClassifyDialog.findViewById(R.id.rl_reset_wifi).performClick();
        assertEquals(SmartLinkConfigActivity.class.getName(), started().getComponent().getClassName());
        detail.tv_instructions.performClick();
        Intent help = started();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The M15 screen passes its own help page name in the fileName extra.
        assertEquals("help_en_m15.html", help.getStringExtra("fileName"));
    }

    @Test
    public void settingsWithoutParametersFromTheCloudAreNotOpened() throws Exception {
        // With no parameters on the cloud, the screen has nothing to fill the settings with.
        m15.params.clear();
        DeviceDetailActivityNewWifi detail = DeviceScreens.openDevice(DeviceScreens.home(), "Kitchen");
        // openM15 is not used here because it also waits for refreshIntervalBean, which this test
        // leaves without cloud params.
        Host.until(() -> detail.arrays.size() == 4);
        detail.tv_setting.performClick();
        assertEquals(detail.getString(R.string.toast_get_param_error), ShadowToast.getTextOfLatestToast());
        // The refusal toast is shown and no settings sheet is built.
        assertEquals(null, detail.settingClassifyDialog);
    }
}
