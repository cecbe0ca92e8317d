/*
 * Exercises the home screen from the app's start, with a saved login, against the cloud server. It
 * covers the device list for old-platform devices, new-platform devices and hosts, the add and
 * scan actions, detail routing, the weather header, the side menu, push contacts and token, the
 * first-run guide, expired logins and an unreachable server. setUp seeds an account and saves its
 * login. home runs StartActivity, builds MainActivity from the intent it started, and waits until
 * either the list or the empty-account tip is in place. Tests add devices, contacts or preferences
 * before calling home, because the screen loads them while it starts.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.add.AddDeviceTypeActivity;
import com.priteren.environment.en.city.MyCityActivity;
import com.priteren.environment.en.device.DeviceDetailActivityNew;
import com.priteren.environment.en.device.DeviceDetailActivityNewWifi;
import com.priteren.environment.en.device.DeviceDetailActivityOld;
import com.priteren.environment.en.model.DeviceListResponse;
import com.priteren.zxing.activity.MipcaActivityCapture;
import com.smart.ble.service.SmartBluetoothService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.CloudServer;
import standin.Devices;
import unnamed.BluetoothServiceManager;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen from the app's start, against the stand-in cloud (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityTest {

    CloudServer cloud;
    /**
     * The seeded account; the server keys devices, contacts and push channels by it.
     */
    CloudServer.User user;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        user = Host.savedLogin(cloud, "ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The app from its start with the saved login, up to the home screen with its device list loaded. */
    public ActivityController<MainActivity> home() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // The intent StartActivity started is reused, so MainActivity gets the same extras the app
        // would pass it.
        Intent intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = home.get();
        // Waits for either outcome of the first load: the empty-account tip becomes visible, or at
        // least one parent row has arrived.
        Host.until(() -> main.ll_tips.getVisibility() == View.VISIBLE || !main.mListParentData.isEmpty());
        return home;
    }

    public Intent started() {
        // Waits for an intent, then takes it off the queue, so the next call sees only intents
        // started later.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    public static String icon(View row, int id) {
        ImageView view = row.findViewById(id);
        // Any visibility other than VISIBLE, including INVISIBLE and GONE, is reported as
        // "hidden".
        if (view.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        // Returns the drawable's resource entry name, such as ic_green, so tests compare names
        // rather than ids.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    public static void tapRow(ExpandableListView list, int position) {
        // getChildAt counts laid-out views, not adapter positions; the two match here only because
        // every row fits on screen, and expanding a host shifts later rows down.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    public Dialog openMenu(MainActivity main) {
        // The menu is a dialog, so the latest dialog after the click is the menu.
        main.iv_left_menu.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsOldAndNewDevicesWithAlarmBatteryAndSignal() {
        cloud.devices.addOldDevice(user, "M10i", "Kitchen");
        Devices.Device office = cloud.devices.addNewDevice(user, "M15", "Office");
        office.battery = 30;
        office.wifi = 40;
        // This reading is what turns the office row's alarm icon red below, while the kitchen
        // device, with no reading, stays green.
        cloud.devices.addReading(office, "PM2.5", 80, System.currentTimeMillis());
        Devices.Device hub = cloud.devices.addNewDevice(user, "M100", "Hub");
        // The host is offline, which its row shows as signal level 0.
        hub.online = false;
        Devices.Device cellar = cloud.devices.addSubDevice(hub, "P1", "Cellar");
        cloud.devices.addReading(cellar, "Temperature", 50, System.currentTimeMillis());
        // A second handset with no reading: the host row's dots follow handset order, red for the
        // one with a reading and green for this one, and the third dot stays hidden.
        cloud.devices.addSubDevice(hub, "P1", "Attic");

        MainActivity main = home().get();
        ExpandableListView list = main.elv_data;
        // Three groups: the old device, the new device and the host; handsets are children of the
        // host, not groups of their own.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, main.ll_tips.getVisibility());
        // Old-platform device first: no battery, full signal while online.
        View kitchen = list.getChildAt(0);
        assertEquals(Arrays.asList("Kitchen", "M10i"), Host.texts(kitchen));
        assertEquals("ic_green", icon(kitchen, R.id.iv_alarm_type));
        assertEquals("ic_device_wifi_online_4", icon(kitchen, R.id.iv_signalStrength));
        assertEquals("hidden", icon(kitchen, R.id.iv_battery));
        View officeRow = list.getChildAt(1);
        assertEquals(Arrays.asList("Office", "M15"), Host.texts(officeRow));
        assertEquals("ic_red", icon(officeRow, R.id.iv_alarm_type));
        assertEquals("ic_device_wifi_online_2", icon(officeRow, R.id.iv_signalStrength));
        assertEquals("ic_device_battery_2", icon(officeRow, R.id.iv_battery));
        // A host: offline, one alarm dot per handset.
        View hubRow = list.getChildAt(2);
        assertEquals("Hub", ((TextView) hubRow.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("ic_device_wifi_online_0", icon(hubRow, R.id.iv_signalStrength));
        assertEquals("ic_red", icon(hubRow, R.id.iv_1));
        assertEquals("ic_green", icon(hubRow, R.id.iv_2));
        assertEquals("hidden", icon(hubRow, R.id.iv_3));
        // The Bluetooth service the screen binds is connected.
        assertTrue(BluetoothServiceManager.boundService instanceof SmartBluetoothService);
    }

    @Test
    public void emptyAccountShowsAddDeviceTipThatStartsAddDevice() {
        MainActivity main = home().get();
        assertEquals(0, main.elv_data.getExpandableListAdapter().getGroupCount());
        assertTrue(main.ll_tips.isShown());

        main.ll_tips.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddDeviceTypeActivity.class.getName(), intent.getComponent().getClassName());
        // With no devices, the add screen is told there is no host and that nothing has been added
        // yet.
        assertFalse(intent.getBooleanExtra("hasHost", true));
        assertTrue(((List<?>) intent.getSerializableExtra("addedGuidList")).isEmpty());
    }

    @Test
    public void addButtonPassesHostAndAddedDevicesAndScanStartsScanner() {
        Devices.Device hub = cloud.devices.addNewDevice(user, "P100", "Hub");
        Devices.Device cellar = cloud.devices.addSubDevice(hub, "P1", "Cellar");
        MainActivity main = home().get();

        main.iv_right.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddDeviceTypeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("hasHost", false));
        // The list holds the host's guid, then the handset's, in that order.
        assertEquals(Arrays.asList(hub.guid, cellar.guid), intent.getSerializableExtra("addedGuidList"));

        // The scan item is passed straight to onOptionsItemSelected as a RoboMenuItem, without
        // inflating the toolbar menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        assertEquals(MipcaActivityCapture.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void deviceTapStartsTheDetailScreenItsTypePicks() {
        Devices.Device meter = cloud.devices.addOldDevice(user, "M10IHF", "Meter");
        Devices.Device office = cloud.devices.addNewDevice(user, "M15+", "Office");
        Devices.Device hub = cloud.devices.addNewDevice(user, "M100", "Hub");
        Devices.Device cellar = cloud.devices.addSubDevice(hub, "P1", "Cellar");
        MainActivity main = home().get();
        ExpandableListView list = main.elv_data;

        tapRow(list, 0);
        Intent intent = started();
        // The old-platform device gets its id, name and type as separate extras; the new-platform
        // rows below get the whole DataBean as a serializable extra instead.
        assertEquals(DeviceDetailActivityOld.class.getName(), intent.getComponent().getClassName());
        assertEquals(meter.id, intent.getLongExtra("deviceId", 0));
        assertEquals("Meter", intent.getStringExtra("deviceName"));
        assertEquals("M10IHF", intent.getStringExtra("deviceType"));

        tapRow(list, 1);
        intent = started();
        assertEquals(DeviceDetailActivityNewWifi.class.getName(), intent.getComponent().getClassName());
        assertEquals(office.guid, ((DeviceListResponse.DataBean) intent.getSerializableExtra("device")).getGuid());

        tapRow(list, 2);
        intent = started();
        assertEquals(DeviceDetailActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals(hub.id, ((DeviceListResponse.DataBean) intent.getSerializableExtra("device")).getDeviceId());
        // A host row is top level, so hostId is -1 while hostGuid still carries the host's own
        // guid.
        assertEquals(-1L, intent.getLongExtra("hostId", 0));
        assertEquals(hub.guid, intent.getStringExtra("hostGuid"));

        // The arrow expands the host; a handset opens the new detail screen with its host.
        list.getChildAt(2).findViewById(R.id.iv_more).performClick();
        // Expanding adds the handset row under the host, giving four laid-out rows with the
        // handset at index 3.
        Host.until(() -> list.getChildCount() == 4);
        tapRow(list, 3);
        intent = started();
        assertEquals(DeviceDetailActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals(cellar.guid, ((DeviceListResponse.DataBean) intent.getSerializableExtra("device")).getGuid());
        // A handset's extras carry its host's id and guid, unlike the host row, where hostId is
        // -1.
        assertEquals(hub.id, intent.getLongExtra("hostId", 0));
        assertEquals(hub.guid, intent.getStringExtra("hostGuid"));
    }

    @Test
    public void headerShowsTheSavedCitysWeatherInTheChosenUnit() {
        // Tokyo: the cloud reports 11.9 ℃, today 15.9 / 6.9 ℃, clear sky.
        PreferenceUtil.put(app, "preference_last_location_city_new", "Tokyo");
        // Stored longitude first, the same order checked for the saved Sydney location at the end.
        PreferenceUtil.put(app, "preference_last_location_new", "139.650311,35.676192");
        ActivityController<MainActivity> home = home();
        MainActivity main = home.get();
        Host.until(() -> main.tv_des.length() > 0);
        assertEquals("Tokyo", main.mTvTitle.getText().toString());
        // The default unit is Fahrenheit: 11.9 ℃ × 9/5 + 32 = 53.42, shown as 53; likewise 15.9
        // gives 60.62, shown as 61, and 6.9 gives 44.42, shown as 44.
        assertEquals("53", main.tv_temp.getText().toString());
        assertEquals("℉", main.tv_temperature_unit.getText().toString());
        assertEquals("Clear", main.tv_des.getText().toString());
        assertEquals("H:61℉    L:44℉", main.tv_temper_detail.getText().toString());

        // The unit changed in the settings: the header follows on return.
        PreferenceUtil.put(app, "preference_last_temper_unit", "℃");
        // Both the new unit and the change flag are stored before the pause and resume that make
        // the screen redraw the header.
        PreferenceUtil.put(app, "preference_change_temperature_unit", true);
        home.pause().resume();
        Host.until(() -> main.tv_temperature_unit.getText().toString().equals("℃"));
        // In Celsius the same values round to 12, 16 and 7.
        assertEquals("12", main.tv_temp.getText().toString());
        assertEquals("H:16℃    L:7℃", main.tv_temper_detail.getText().toString());

        // Another city picked: its weather is shown and it is saved for the next start.
        main.mTvTitle.performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyCityActivity.class.getName(), pick.getComponent().getClassName());
        // The picked city comes back as a result, with lat and lon as strings.
        shadowOf(main).receiveResult(pick, MainActivity.RESULT_OK, new Intent()
                .putExtra("city", "Sydney").putExtra("lat", "-33.868820").putExtra("lon", "151.209290"));
        Map<String, Object> sydney = standin.Cities.weather(-33.868820, 151.209290);
        // The expected temperature is rounded from the same weather data the server serves, so the
        // test does not fix Sydney's value in advance.
        String temp = String.valueOf(Math.round((Double) ((Map<?, ?>) sydney.get("current")).get("temp")));
        Host.until(() -> main.tv_temp.getText().toString().equals(temp));
        assertEquals("Sydney", main.mTvTitle.getText().toString());
        // Saved longitude first, then latitude, so the next start opens on this city.
        assertEquals("151.209290,-33.868820", PreferenceUtil.get(app, "preference_last_location_new", ""));
    }

    @Test
    public void menuStartsItsScreens() {
        MainActivity main = home().get();
        Dialog menu = openMenu(main);
        // Push settings belong to new-platform devices: none here.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_push_setting).getVisibility());
        // The two arrays run in parallel by index; each click must start the screen at the same
        // index, and started() consumes each intent so the next check sees only its own.
        int[] items = {R.id.ll_user_center, R.id.ll_user_help, R.id.ll_about_us, R.id.ll_know_the_air, R.id.ll_news, R.id.ll_file_center};
        Class<?>[] screens = {UserCenterActivity.class, HelpAllActivity.class, AboutActivity.class, KnowAirActivity.class,
                NewsListActivity.class, ExportActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void pushSettingChangeReachesTheCloud() {
        cloud.devices.addNewDevice(user, "M15", "Office");
        List<Map<String, Object>> contacts = new ArrayList<>();
        // One existing receiver with push switched on; the server keeps the contact list per
        // account.
        contacts.add(CloudServer.map("name", "Ann", "email", "ann@example.com", "pushState", true));
        cloud.messages.contacts.put(user, contacts);
        MainActivity main = home().get();

        openMenu(main).findViewById(R.id.ll_push_setting).performClick();
        // The dialog is built only after the contacts load, so the wait is for its save button to
        // exist.
        Host.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_save) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ann", ((TextView) dialog.findViewById(R.id.et_contact_name_1)).getText().toString());
        // Adds a second receiver row, which is then switched on and given an email but no name.
        dialog.findViewById(R.id.btn_add_contact).performClick();
        ((CompoundButton) dialog.findViewById(R.id.sc_contact_2)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.et_contact_email_2)).setText("bob@example.com");

        // A receiver switched on needs a name: nothing is sent.
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals("The name of receiver 2 is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The server still holds one entry, so the rejected save sent nothing.
        assertEquals(1, cloud.messages.contacts.get(user).size());

        ((TextView) dialog.findViewById(R.id.et_contact_name_2)).setText("Bob");
        dialog.findViewById(R.id.tv_save).performClick();
        Host.until(() -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The new receiver is appended as the second entry, and the first entry is kept unchanged.
        assertEquals(CloudServer.map("name", "Bob", "email", "bob@example.com", "pushState", true),
                cloud.messages.contacts.get(user).get(1));
        assertEquals("ann@example.com", cloud.messages.contacts.get(user).get(0).get("email"));
    }

    @Test
    public void pushTokenIsReportedToTheCloud() {
        home();
        // The channel report arrives after the home screen loads, so it is waited for on its own.
        Host.until(() -> cloud.messages.channels.containsKey(user));
        Map<String, String> channel = cloud.messages.channels.get(user);
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), channel.get("channelId"));
        assertEquals("3", channel.get("appType"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseStartsTheChinesePushInsteadAndHidesAirKnowledge() {
        MainActivity main = home().get();
        // With the Chinese locale no channel reaches this server, and the title falls back to a
        // default city because none is saved.
        assertFalse(cloud.messages.channels.containsKey(user));
        assertEquals("北京", main.mTvTitle.getText().toString());
        assertEquals(View.GONE, openMenu(main).findViewById(R.id.ll_know_the_air).getVisibility());
    }

    @Test
    public void guideIsShownOnceAndDismissedByTouch() {
        cloud.devices.addNewDevice(user, "M15", "Office");
        MainActivity main = home().get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        List<String> guides = new ArrayList<>();
        // Each guide is an overlay added as the decor view's last child; a touch removes it, so
        // the loop reads and dismisses overlays until only the content view is left.
        while (decor.getChildCount() > 1) {
            View mask = decor.getChildAt(decor.getChildCount() - 1);
            guides.addAll(Host.texts(mask));
            // A down followed by an up at the same point makes one tap.
            mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(Arrays.asList("Tap here to add a device", "Tap here to open the menu", "Tap a device to see its data"), guides);

        // A second home screen, built after the guides were dismissed, adds no overlay, so the
        // shown-once state outlives the first screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.until(() -> !again.mListParentData.isEmpty());
        assertEquals(1, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void expiredLoginOnEitherPlatformGoesToLogin() {
        cloud.devices.addNewDevice(user, "M15", "Office");
        MainActivity main = home().get();

        // Clearing the tokens expires only the new-platform login; the refresh must still go to
        // login and clear the saved login flag.
        cloud.tokens.clear();
        main.onRefresh();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Your login has expired, please log in again", ShadowToast.getTextOfLatestToast());
        // The default of true makes this pass only if the flag was actually stored as false.
        assertFalse(PreferenceUtil.get(app, "preference_success_login", true));

        // Clearing the sessions then expires the old-platform login, which also leads to the login
        // screen.
        cloud.sessions.clear();
        main.onRefresh();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void cloudDownKeepsTheListAndShowsItsToast() {
        cloud.devices.addNewDevice(user, "M15", "Office");
        MainActivity main = home().get();
        // With the server stopped, every later request fails while the screen still holds the list
        // it loaded.
        cloud.stop();

        main.onRefresh();
        Host.until(() -> !main.mLoadingDialog.isShowing());
        // The failed refresh keeps the one device already shown rather than emptying the list.
        assertEquals(1, main.elv_data.getExpandableListAdapter().getGroupCount());

        openMenu(main).findViewById(R.id.ll_push_setting).performClick();
        // The push-setting request fails with only a toast, and no screen is started.
        Host.until(() -> "onFailure called".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
