/*
 * Tests BleScanAddDeviceActivity, reached through AddDeviceTypeActivity's Bluetooth option, with
 * devices announced through BleDevice.advertise. setUp starts the cloud, calls BleDevice.phone,
 * adds a user and stores a cloud token for that user under the token preference. The tests check
 * which found devices are listed, the devices the cloud holds after Connect, the names it gives
 * them, and the handoff of a host device to BleConfigWifiActivity.
 */
package com.priteren.environment.en.add;

import android.app.Application;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.priteren.environment.en.BleDevice;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.Steps;
import com.priteren.environment.en.configwifi.BleConfigWifiActivity;
import com.priteren.environment.en.model.BleDeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudServer;
import standin.Devices;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding the devices a Bluetooth scan finds (BleScanAddDeviceActivity). */
@RunWith(RobolectricTestRunner.class)
public class BleScanAddDeviceActivityTest {

    CloudServer cloud;
    CloudServer.User user;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        BleDevice.phone();
        user = cloud.addUser("ann@example.com", "secret1");
        PreferenceUtil.putString(app, "token", cloud.newToken(user));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The screen as AddDeviceTypeActivity starts it, with what the home list holds. */
    public BleScanAddDeviceActivity scanScreen(String... addedGuids) throws Exception {
        // The guids passed in stand for the devices already on the home list; the screen leaves
        // those out of its list.
        Intent fromHome = new Intent().putExtra("hasHost", false)
                .putStringArrayListExtra("addedGuidList", new ArrayList<>(Arrays.asList(addedGuids)));
        Robolectric.buildActivity(AddDeviceTypeActivity.class, fromHome).setup().get().tv_ble.performClick();
        return Host.next();
    }

    /**
     * Names come back in the screen's list order, so the assertions compare positions as well as
     * contents.
     */
    public static List<String> names(List<BleDeviceBean> devices) {
        List<String> names = new ArrayList<>();
        for (BleDeviceBean device : devices) {
            names.add(device.getName());
        }
        return names;
    }

    public static void tap(BleScanAddDeviceActivity scan, String name) {
        // An unlisted name gives indexOf -1, which is still passed on. The position serves as both
        // position and id, with no item view.
        int position = names(scan.deviceList).indexOf(name);
        scan.lv_device.performItemClick(null, position, position);
    }

    @Test
    public void scanListsNewDevicesAndAddsTheSelectedOnes() throws Exception {
        // This existing device shares a guid with the third advertisement; the name Cellar later
        // keeps it out of the added list.
        cloud.devices.addNewDevice(user, "P1", "Cellar", "0A1B2C3D4E5F6071A003");
        BleScanAddDeviceActivity scan = scanScreen("0A1B2C3D4E5F6071A003");
        // Four advertisements: names P1_0001 to P1_0004, guids ending A001 to A004, and MACs
        // ending 01 to 04.
        for (int i = 1; i <= 4; i++) {
            new BleDevice("P1_000" + i, "0A1B2C3D4E5F6071A00" + i, "00:11:22:33:44:0" + i).advertise();
        }
        // The wait is for three entries, because the guid ending A003 is already on the home list.
        Host.until(() -> scan.deviceList.size() == 3);
        // The device already on the home list is not offered again.
        assertEquals(Arrays.asList("P1_0001", "P1_0002", "P1_0004"), names(scan.deviceList));

        tap(scan, "P1_0001");
        tap(scan, "P1_0004");
        scan.btn_connect.performClick();
        Host.until(() -> "Device added".equals(ShadowToast.getTextOfLatestToast()));
        List<String> added = new ArrayList<>();
        for (Devices.Device device : cloud.devices.all.values()) {
            if (device.owner == user && !device.name.equals("Cellar")) {
                added.add(device.name + " " + device.guid);
            }
        }
        // Sorted because the cloud's map gives no fixed order. For example, type P1 and a guid
        // ending A001 give P1_A001.
        added.sort(null);
        // Named by type and the last four guid digits.
        assertEquals(Arrays.asList("P1_A001 0A1B2C3D4E5F6071A001", "P1_A004 0A1B2C3D4E5F6071A004"), added);
        // Added devices leave the list; only P1_0002, which was not selected, remains.
        assertEquals(Arrays.asList("P1_0002"), names(scan.deviceList));
    }

    @Test
    public void secondSelectionIsAddedAfterTheFirst() throws Exception {
        BleScanAddDeviceActivity scan = scanScreen();
        for (int i = 1; i <= 4; i++) {
            new BleDevice("P1_000" + i, "0A1B2C3D4E5F6071A00" + i, "00:11:22:33:44:0" + i).advertise();
        }
        Host.until(() -> scan.deviceList.size() == 4);
        tap(scan, "P1_0001");
        tap(scan, "P1_0002");
        scan.btn_connect.performClick();
        // Each Connect removes its two added devices, so the list goes from 4 to 2 to empty. No
        // device existed before, so the cloud holds 4.
        Host.until(() -> scan.deviceList.size() == 2);

        tap(scan, "P1_0003");
        tap(scan, "P1_0004");
        scan.btn_connect.performClick();
        Host.until(() -> scan.deviceList.isEmpty());
        assertEquals(4, cloud.devices.all.size());
    }

    @Test
    public void addedHostGoesOnToBluetoothWifiSetup() throws Exception {
        BleScanAddDeviceActivity scan = scanScreen();
        // An M100 device is treated as a host; after the add, a dialog offers Wi-Fi setup.
        new BleDevice("M100_0005", "0A1B2C3D4E5F6071B005", "00:11:22:33:44:05").advertise();
        Host.until(() -> scan.deviceList.size() == 1);
        scan.lv_device.performItemClick(null, 0, 0);
        scan.btn_connect.performClick();

        Steps.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The recorded type, M100, is the part of the advertised name before the underscore.
        assertEquals("M100", cloud.devices.all.values().iterator().next().type);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BleConfigWifiActivity.class.getName(), intent.getComponent().getClassName());
        // Bluetooth Wi-Fi setup gets the advertised MAC and guid as extras.
        assertEquals("00:11:22:33:44:05", intent.getStringExtra("mac"));
        assertEquals("0A1B2C3D4E5F6071B005", intent.getStringExtra("guid"));
        assertTrue(scan.deviceList.isEmpty());
    }

    @Test
    public void connectWithoutSelectionAsksForOne() throws Exception {
        BleScanAddDeviceActivity scan = scanScreen();
        // Checked straight after the click, without waiting: the missing selection is refused with
        // a toast, and the cloud gets no record.
        scan.btn_connect.performClick();
        assertEquals("Please select a device", ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.devices.all.isEmpty());
    }
}
