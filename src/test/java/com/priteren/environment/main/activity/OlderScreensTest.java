/*
 * Tests the older-platform screens with the account already logged in. setUp saves a login, runs
 * StartActivity and waits until it starts its next screen; each test then builds its own screen.
 * intent turns a cloud device into the ApiDeviceVo extra the screens read. charts flattens each
 * chart row into the probe title followed by its plotted values, and deviceWithReadings seeds two
 * readings for today. The tests cover five areas: the device list, limited to the account's
 * managed old-platform types; device settings such as interval, rename, sync time and power; three
 * data screen variants held to the same CHARTS; and Wi-Fi setup over UDP on loopback.
 */
package com.priteren.environment.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.data.LineData;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.Wifi;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.activity.StartActivity;
import com.priteren.environment.en.model.vo.ApiDeviceVo;
import com.priteren.environment.en.widget.MyLineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import standin.CloudServer;
import standin.Devices;
import unnamed.JsonUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's screens, started by the host with the extras they read, after the app has
 * logged in (StartActivity stores the old platform's session they send).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    CloudServer cloud;
    Application app;
    /**
     * Owner of the saved login, so devices added for this user appear on the screens.
     */
    CloudServer.User user;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waiting here makes sure login has finished before a test begins. Because the wait takes
        // the intent off the queue, later checks see only starts made by the test.
        Host.until(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The device as the cloud lists it, with the weather code the data screens read. */
    public Intent intent(Class<? extends Activity> screen, Devices.Device device) {
        // The device goes through the cloud's Gson and then JsonUtil, so the extra has the same
        // shape the app parses from responses.
        ApiDeviceVo vo = JsonUtil.fromJson(CloudServer.GSON.toJson(cloud.devices.oldVo(device)), ApiDeviceVo.class);
        return new Intent(app, screen).putExtra("current_device_item", vo).putExtra("code", "100");
    }

    /** Each chart row: the probe's title and the values it plots. */
    public static List<String> charts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            LineData data = ((MyLineChart) row.findViewById(R.id.lc_chart)).getLineData();
            StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.tv_probe_name)).getText());
            // Only the first data set is read. Values are appended with float formatting, so a
            // reading of 12 prints as 12.0.
            for (int j = 0; data != null && j < data.getDataSetByIndex(0).getEntryCount(); j++) {
                text.append(" ").append(data.getDataSetByIndex(0).getEntryForIndex(j).getY());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void deviceManageListsTheOldPlatformDevicesAndOpensTheirSettings() throws Exception {
        // Of the five devices added here, only Kitchen and Office are expected. Bedroom is
        // new-platform, Hallway is an unmanaged type and the last device belongs to another user.
        Devices.Device kitchen = cloud.devices.addOldDevice(user, "M10i", "Kitchen");
        Devices.Device office = cloud.devices.addOldDevice(user, "M10IHF", "Office");
        cloud.devices.addNewDevice(user, "M15", "Bedroom");
        // An old-platform type the screen does not manage (type code other than M10i's and M10IHF's).
        cloud.devices.addOldDevice(user, "LS-200", "Hallway");
        cloud.devices.addOldDevice(cloud.addUser("bob@example.com", "pw"), "M10i", "Not mine");

        DeviceManageActivity manage = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        Host.until(() -> Host.texts(manage.mRvList).contains("Office"));
        List<String> texts = Host.texts(manage.mRvList);
        // Each device adds three texts: its name, "ID:" with two spaces before the guid, and its
        // status.
        assertEquals(Arrays.asList("Kitchen", "ID:  " + kitchen.guid, "Online", "Office", "ID:  " + office.guid, "Online"), texts);

        manage.mRvList.getChildAt(1).performClick();
        DeviceSettingActivity setting = Host.next();
        assertEquals("Office", setting.tv_device_name.getText().toString());
    }

    @Test
    public void deviceSettingReadsTheIntervalAndRenames() throws Exception {
        Devices.Device device = cloud.devices.addOldDevice(user, "M10i", "Kitchen");
        // A value of 90 must show as 01h 30min: 90 / 60 = 1 hour and 90 % 60 = 30 minutes.
        device.params.put(Devices.KEY_OLD_LOG_INTERVAL, "90");

        DeviceSettingActivity setting = Robolectric.buildActivity(DeviceSettingActivity.class, intent(DeviceSettingActivity.class, device)).setup().get();
        assertEquals(device.guid, setting.tv_device_guid.getText().toString());
        Host.until(() -> setting.tv_logging_interval.getText().toString().equals("01h 30min"));

        setting.findViewById(R.id.rl_device_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Living room");
        // Confirming the rename must update both the screen and the device's name in the cloud.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.until(() -> "Living room".equals(setting.tv_device_name.getText().toString()));
        assertEquals("Living room", device.name);
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceSettingShowsTheLastSyncAndSwitchesPower() throws Exception {
        Devices.Device device = deviceWithReadings();
        DeviceSettingActivity setting = Robolectric.buildActivity(DeviceSettingActivity.class, intent(DeviceSettingActivity.class, device)).setup().get();
        // The expected text formats the first probe's newest reading time in GMT+8, month first.
        SimpleDateFormat chinaTime = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        chinaTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals(chinaTime.format(new Date(device.probes.get(0).last().time)), setting.tv_sync_time.getText().toString());
        // The power status loads after the screen opens, so the test waits for it.
        Host.until(() -> setting.tv_power_status.getText().toString().equals("Power on"));

        setting.findViewById(R.id.rl_open_close).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 is the off choice; confirming it stores "false" in the device's power parameter.
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.until(() -> "Power off".equals(setting.tv_power_status.getText().toString()));
        assertEquals("false", device.params.get(Devices.KEY_OLD_POWER));
    }

    /** Readings at 10:00 and 11:00 today: HCHO, PM2.5 and TVOC. */
    public Devices.Device deviceWithReadings() {
        Devices.Device device = cloud.devices.addOldDevice(user, "M10i", "Kitchen");
        // Only hour and minute are set, so seconds and milliseconds keep the current time's values
        // in the default zone.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 10);
        time.set(Calendar.MINUTE, 0);
        // Each call gives three values, in HCHO, PM2.5 and TVOC order, as in CHARTS.
        cloud.devices.addReadings(device, time.getTimeInMillis(), 0.05, 12, 0.3);
        time.add(Calendar.HOUR_OF_DAY, 1);
        cloud.devices.addReadings(device, time.getTimeInMillis(), 0.08, 30, 0.45);
        return device;
    }

    /**
     * Each row is a title followed by the 10:00 and 11:00 values. The PM2.5 values are passed as
     * whole numbers and plot as 12.0 and 30.0.
     */
    public static final List<String> CHARTS = Arrays.asList("HCHO (mg/m³) 0.05 0.08", "PM2.5 (μg/m³) 12.0 30.0", "TVOC (mg/m³) 0.3 0.45");

    @Test
    public void deviceDataChartsTodaysReadings() throws Exception {
        DeviceDataActivity data = Robolectric.buildActivity(DeviceDataActivity.class, intent(DeviceDataActivity.class, deviceWithReadings())).setup().get();
        Host.until(() -> !charts(data.lv_chart).isEmpty());
        assertEquals(CHARTS, charts(data.lv_chart));
    }

    @Test
    public void deviceDataOldChartsTodaysReadings() throws Exception {
        DeviceDataActivityOld data = Robolectric.buildActivity(DeviceDataActivityOld.class, intent(DeviceDataActivityOld.class, deviceWithReadings())).setup().get();
        // This variant is polled until its rows equal CHARTS, rather than waited on until the
        // first rows arrive.
        Host.until(() -> charts(data.lv_chart).equals(CHARTS));
    }

    @Test
    public void deviceDataNewChartsTodaysReadings() throws Exception {
        DeviceDataActivityNew data = Robolectric.buildActivity(DeviceDataActivityNew.class, intent(DeviceDataActivityNew.class, deviceWithReadings())).setup().get();
        Host.until(() -> !charts(data.lv_chart).isEmpty());
        assertEquals(CHARTS, charts(data.lv_chart));
    }

    @Test
    public void wifiConfigSendsSsidAndPasswordAndShowsTheDeviceThatAnswered() throws Exception {
        // The connectivity broadcast is sticky, so a receiver registered by the screen later still
        // gets it.
        Wifi.join("HomeNet");
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        WifiConfigActivityNew config = Robolectric.buildActivity(WifiConfigActivityNew.class).setup().get();
        // The SSID field fills from the joined network.
        Host.until(() -> config.mEtSsid.getText().toString().equals("HomeNet"));
        config.mEtPwd.setText("secret99");
        // The socket is bound on loopback port 7001 before tapping next, so the frame sent on the
        // tap is not lost. The try block closes it.
        try (DatagramSocket device = new DatagramSocket(7001, InetAddress.getLoopbackAddress())) {
            config.mAcbNext.performClick();
            DatagramPacket frame = new DatagramPacket(new byte[64], 64);
            // With a ten-second timeout, a missing frame fails the test instead of hanging it.
            device.setSoTimeout(10000);
            device.receive(frame);
            byte[] expected = {7, 'H', 'o', 'm', 'e', 'N', 'e', 't', 8, 's', 'e', 'c', 'r', 'e', 't', '9', '9', 0x12, 0x34, 0x56, 0x78, (byte) 0x9a, (byte) 0xbc};
            // The frame, trimmed to its received length, must match the expected bytes exactly,
            // including the typed SSID and password.
            assertArrayEquals(expected, Arrays.copyOf(frame.getData(), frame.getLength()));
            byte[] bssid = {0x18, (byte) 0xfe, 0x34, 1, 2, 3};
            // The reply goes back to the address the frame came from.
            device.send(new DatagramPacket(bssid, 6, frame.getSocketAddress()));
        }
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to wait for the result
        // dialog itself.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message begins with the six reply bytes in uppercase hex, then a newline.
        assertTrue(shadowOf(result).getMessage().toString().startsWith("18FE34010203\n"));
        // Confirming the result must open MainActivity.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
