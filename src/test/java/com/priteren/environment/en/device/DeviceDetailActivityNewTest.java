/*
 * Tests the detail screen of a new-style host from the home list, against a local cloud holding
 * the host and one reading at 00:01 today. Most tests call openHost, which waits until five probe
 * rows and the logging interval have loaded, then work the settings dialog and check what the
 * cloud stored and what the screen shows. They cover renaming, deleting, temperature unit, logging
 * interval, firmware update, city, export to a workbook, the help and network screens, and a lost
 * token. The helpers at the end find number wheels and buttons inside dialogs.
 */
package com.priteren.environment.en.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.Steps;
import com.priteren.environment.en.city.MyCityActivity;
import com.priteren.environment.en.main.activity.ExportActivity;
import com.priteren.environment.en.main.activity.HelpActivity;
import com.priteren.environment.en.main.activity.LoginActivity;
import com.priteren.environment.en.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Cities;
import standin.CloudServer;
import standin.Devices;
import standin.StompServer;

import static com.priteren.environment.en.device.DeviceScreens.confirm;
import static com.priteren.environment.en.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityNewTest {

    CloudServer cloud;
    CloudServer.User user;
    Devices.Device host;
    long now = System.currentTimeMillis();
    /** A minute into today, so an export of today holds it whatever the hour. */
    long today;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        host = cloud.devices.addNewDevice(user, "M100", "Office");
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 1);
        // Seconds and milliseconds keep their current values, so this is a moment just after
        // 00:01.
        today = midnight.getTimeInMillis();
        // The fourth value, 22.5 ℃, is the temperature, which shows as 22.5 × 9 / 5 + 32 = 72.5 in
        // ℉.
        cloud.devices.addReadings(host, today, 12, 30, 800, 22.5, 45);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    DeviceDetailActivityNew openHost() throws Exception {
        DeviceDetailActivityNew detail = DeviceScreens.openDevice(DeviceScreens.home(), "Office");
        // Settings dialogs use the logging interval, so openHost waits for it as well as for the
        // five probe rows.
        Host.until(() -> detail.arrays.size() == 5 && detail.logIntervalBean != null);
        return detail;
    }

    Dialog settings(DeviceDetailActivityNew detail) {
        detail.tv_setting.performClick();
        return detail.settingClassifyDialog;
    }

    @Test
    public void hostShowsItsCurrentValues() throws Exception {
        DeviceDetailActivityNew detail = openHost();
        assertEquals("Office", detail.tv_device_name.getText().toString());
        assertEquals(host.guid, detail.tv_device_guid.getText().toString());
        assertTrue(Host.texts(detail.lv_probe).containsAll(java.util.Arrays.asList("PM2.5", "12", "CO2", "800", "Temperature", "22.5", "℃")));
    }

    @Test
    public void readingPushedByTheCloudShowsInTheList() throws Exception {
        StompServer stomp = StompServer.start(cloud);
        System.setProperty("server.url", stomp.url());
        DeviceDetailActivityNew detail = openHost();
        // The push is sent only once the session has subscribed to this host's queue.
        Host.until(() -> !stomp.sessions.isEmpty() && stomp.sessions.get(0).subscriptions.containsValue("/queue/" + host.id));
        stomp.push(host.id, "[{\"probeId\":" + host.probe("CO2").id + ",\"probeName\":\"CO2\",\"paramValue\":\"1450\",\"unitCode\":\"ppm\"}]");
        Host.until(() -> Host.texts(detail.lv_probe).contains("1450"));
        // The pushed CO2 value replaces the old 800 and is not added beside it.
        assertFalse(Host.texts(detail.lv_probe).contains("800"));
        stomp.stop();
    }

    @Test
    public void handsetOpensWithItsHost() throws Exception {
        Devices.Device handset = cloud.devices.addSubDevice(host, "P1", "Handset");
        cloud.devices.addReadings(handset, now - 60000, 21, 40);
        DeviceDetailActivityNew detail = DeviceScreens.openHandset(DeviceScreens.home(), 0);
        Host.until(() -> detail.arrays.size() == 2);
        assertEquals("Handset", detail.tv_device_name.getText().toString());
        // A handset's screen carries its host's id and guid, which the leave-host flow needs.
        assertEquals(host.id, detail.hostId);
        assertEquals(host.guid, detail.hostGuid);
        // A handset in a host's network offers leaving it, not the host's network settings.
        Dialog settings = settings(detail);
        assertTrue(settings.findViewById(R.id.rl_disconnected_host).isShown());
        assertFalse(settings.findViewById(R.id.rl_network_setting).isShown());
    }

    @Test
    public void renameShowsTheNameTheCloudHolds() throws Exception {
        DeviceDetailActivityNew detail = openHost();
        detail.tv_device_name.performClick();
        Steps.dialog().getInputEditText().setText("Lab");
        confirm();
        Host.until(() -> "Lab".equals(host.name));
        Host.until(() -> detail.tv_device_name.getText().toString().equals("Lab"));
    }

    @Test
    public void renameRefusedKeepsTheName() throws Exception {
        DeviceDetailActivityNew detail = openHost();
        // With another user as owner the cloud refuses the rename, and the screen has to keep the
        // old name.
        host.owner = cloud.addUser("bob@example.com", "pw");
        detail.tv_device_name.performClick();
        Steps.dialog().getInputEditText().setText("Lab");
        confirm();
        Host.until(() -> "Device not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Office", detail.tv_device_name.getText().toString());
    }

    @Test
    public void deleteLeavesTheHomeList() throws Exception {
        MainActivity main = DeviceScreens.home();
        DeviceDetailActivityNew detail = DeviceScreens.openDevice(main, "Office");
        Host.until(() -> detail.logIntervalBean != null);
        settings(detail).findViewById(R.id.rl_device_delete).performClick();
        confirm();
        Host.until(detail::isFinishing);
        assertFalse(cloud.devices.all.containsKey(host.id));
        // onResume is called by hand so the home list reloads after the delete.
        main.onResume();
        Host.until(() -> main.mListParentData.isEmpty());
    }

    @Test
    public void temperatureUnitIsSavedAndValuesReloadInIt() throws Exception {
        DeviceDetailActivityNew detail = openHost();
        settings(detail).findViewById(R.id.rl_param_setting).performClick();
        assertEquals("℃", detail.tv_temper_unit.getText().toString());
        detail.paramSettingDialog.findViewById(R.id.rl_temper_unit).performClick();
        // Choice 0 is stored as "0", the unit parameter that the other tests also use for ℉.
        DeviceScreens.choose(Steps.dialog(), 0);
        confirm();
        Host.until(() -> "0".equals(host.params.get(Devices.KEY_TEMPERATURE_UNIT)));
        Host.until(() -> detail.tv_temper_unit.getText().toString().equals("℉"));
        // Row 3 is the temperature, reloaded from 22.5 ℃ as 72.5 ℉.
        Host.until(() -> "72.5".equals(detail.arrays.get(3).getParamValue()));
        assertEquals("℉", detail.arrays.get(3).getUnitCode());
    }

    @Test
    public void loggingIntervalFromThePickerIsSaved() throws Exception {
        DeviceDetailActivityNew detail = openHost();
        settings(detail).findViewById(R.id.rl_param_setting).performClick();
        detail.paramSettingDialog.findViewById(R.id.rl_set_interval).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.NumberPicker[] wheels = wheels(picker);
        // Wheels are found in view order. Only the second one is set, and the label below shows
        // the first one as 00 hours.
        wheels[1].setValue(30);
        clickText(picker, detail.getString(R.string.label_confirm));
        Host.until(() -> detail.logInterval == 30);
        assertEquals("30", host.params.get(Devices.KEY_LOG_INTERVAL));
        assertEquals("00h 30min", detail.tv_logging_interval.getText().toString());
    }

    @Test
    public void firmwareUpdateIsAskedForOnceAndTheCloudUpdates() throws Exception {
        DeviceDetailActivityNew detail = openHost();
        Dialog settings = settings(detail);
        settings.findViewById(R.id.rl_check_update).performClick();
        assertEquals(detail.getString(R.string.dialog_content_have_new_version), Steps.dialog().getContentView().getText().toString());
        confirm();
        Host.until(() -> host.version == Devices.LATEST_FIRMWARE);
        Host.until(() -> "Update started".equals(ShadowToast.getTextOfLatestToast()));
        // Asked again within five minutes, while the cloud still offers the version: no second request.
        host.version = 1;
        int asked = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.rl_check_update).performClick();
        Host.until(() -> detail.getString(R.string.toast_updating).equals(ShadowToast.getTextOfLatestToast()));
        // Only dialogs shown after the second tap are checked, and none of them may be a confirm
        // prompt.
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(asked, ShadowDialog.getShownDialogs().size())) {
            assertFalse(shown instanceof com.afollestad.materialdialogs.MaterialDialog);
        }
    }

    @Test
    public void cityPickedInMyCitiesIsSavedForTheDevice() throws Exception {
        Cities.City paris = cloud.cities.addCity(user, "Paris", "48.85", "2.35");
        DeviceDetailActivityNew detail = openHost();
        Dialog settings = settings(detail);
        settings.findViewById(R.id.rl_set_location).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        // The city screen is started for a result under this request code, and the same code goes
        // back through receiveResult.
        assertEquals(DeviceDetailActivityNew.SELECT_DEVICE_CITY_CODE, forResult.requestCode);
        Intent intent = forResult.intent;
        assertEquals(MyCityActivity.class.getName(), intent.getComponent().getClassName());
        MyCityActivity cities = Robolectric.buildActivity(MyCityActivity.class, intent).setup().get();
        Host.until(() -> cities.lv_data.getCount() > 0);
        cities.lv_data.performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        // Robolectric does not return a result by itself, so the finished city screen's result
        // intent is handed to the detail screen here.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        Host.until(() -> "Paris".equals(((TextView) settings.findViewById(R.id.tv_location)).getText().toString()));
        assertEquals(paris.id, host.cityId);
        assertEquals("Paris", host.cityName);
    }

    /** Exports today's readings, which opens the export list, and returns the one workbook written. */
    File exportToday(DeviceDetailActivityNew detail) {
        detail.tv_export.performClick();
        DeviceDetailActivityOldTest.pickDays(detail.calendarDialog, today);
        // The export then opens ExportActivity, and the file is expected already written under
        // Export in external files.
        Intent intent = started();
        assertEquals(ExportActivity.class.getName(), intent.getComponent().getClassName());
        File[] files = new File(detail.getExternalFilesDir(null), "Export").listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void exportWritesTheDaysReadingsToAWorkbook() throws Exception {
        File file = exportToday(openHost());
        assertTrue(file.getName().startsWith("Office_"));
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(file).getSheet(0);
        // One row: PM2.5, PM10, CO2, then the temperature in the app's unit (℉ unless chosen otherwise).
        assertEquals(2, sheet.getRows());
        assertEquals("800", sheet.getCell(4, 1).getContents());
        assertEquals("Temperature (℉)", sheet.getCell(5, 0).getContents());
        assertEquals("72.5", sheet.getCell(5, 1).getContents());
    }

    @Test
    public void exportConvertsOnlyTheTemperatureColumnInTheOtherUnit() throws Exception {
        Devices.Probe outdoor = new Devices.Probe();
        outdoor.id = cloud.nextId++;
        outdoor.name = "Outdoor";
        outdoor.unit = "℉";
        host.probes.add(outdoor);
        cloud.devices.addReading(host, "Outdoor", 70, today);
        DeviceDetailActivityNew detail = DeviceScreens.openDevice(DeviceScreens.home(), "Office");
        Host.until(() -> detail.arrays.size() == 6 && detail.logIntervalBean != null);
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(exportToday(detail)).getSheet(0);
        // The Celsius temperature column is still converted to 72.5, while the probe already in ℉
        // keeps its raw 70.
        assertEquals("72.5", sheet.getCell(5, 1).getContents());
        assertEquals("Outdoor (℉)", sheet.getCell(7, 0).getContents());
        assertEquals("70", sheet.getCell(7, 1).getContents());
    }

    @Test
    public void helpAndWifiEntriesStartTheirScreens() throws Exception {
        DeviceDetailActivityNew detail = openHost();
        detail.tv_instructions.performClick();
        Intent help = started();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help page is picked by model, here m100 for the M100.
        assertEquals("help_en_m100.html", help.getStringExtra("fileName"));

        detail.iv_signalStrength.performClick();
        Intent wifi = started();
        assertEquals(com.priteren.environment.en.configwifi.BleConfigWifiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(host.guid, wifi.getStringExtra("guid"));

        settings(detail).findViewById(R.id.rl_network_setting).performClick();
        detail.networkSettingDialog.findViewById(R.id.rl_ble_network).performClick();
        Intent network = started();
        assertEquals(BleNetworkConfigActivity.class.getName(), network.getComponent().getClassName());
        assertEquals(host.guid, network.getStringExtra("guid"));
    }

    @Test
    public void expiredTokenSendsToLogin() throws Exception {
        MainActivity main = DeviceScreens.home();
        // With the tokens cleared, opening the device must send the user to LoginActivity.
        cloud.tokens.clear();
        DeviceDetailActivityNew detail = DeviceScreens.openDevice(main, "Office");
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    static android.widget.NumberPicker[] wheels(Dialog dialog) {
        java.util.List<android.widget.NumberPicker> found = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found);
        return found.toArray(new android.widget.NumberPicker[0]);
    }

    static void collect(android.view.View view, java.util.List<android.widget.NumberPicker> found) {
        // NumberPicker is itself a ViewGroup, so it is matched first and its inner views are not
        // searched.
        if (view instanceof android.widget.NumberPicker) {
            found.add((android.widget.NumberPicker) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static void clickText(Dialog dialog, String text) {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match and throws IndexOutOfBoundsException if no view has that text.
        out.get(0).performClick();
    }
}
