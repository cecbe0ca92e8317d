/*
 * Covers Wi-Fi setup of a host over Bluetooth. The screen is started with the host's MAC and GUID,
 * and the phone has already joined a network whose name fills the form. A simulated BLE device
 * accepts the connection and captures the frame sent under command 0xA3. Tests decode that frame
 * byte by byte, answer it, or stay silent to reach the timeout. The controller and cloud are
 * released after each test.
 */
package com.priteren.environment.en.configwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.priteren.environment.en.BleDevice;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.Wifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import standin.CloudServer;
import unnamed.HexUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi setup of a host over Bluetooth: the SSID and password go to the host in one GATT frame. */
@RunWith(RobolectricTestRunner.class)
public class BleConfigWifiActivityTest {

    static final String MAC = "00:11:22:33:44:05";
    static final String GUID = "0A1B2C3D4E5F6071B005";

    CloudServer cloud;
    ActivityController<BleConfigWifiActivity> controller;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        BleDevice.phone();
        Wifi.join("HomeNet");
        // As BleScanAddDeviceActivity starts it for the host just added.
        controller = Robolectric.buildActivity(BleConfigWifiActivity.class, new Intent().putExtra("mac", MAC).putExtra("guid", GUID)).setup();
        Host.front(controller.get());
    }

    @After
    public void tearDown() {
        controller.destroy();
        cloud.stop();
    }

    public static String message(BleConfigWifiActivity config) {
        // Waits until the result dialog exists and is showing, then returns its message text.
        Host.until(() -> config.mAlertDialog != null && config.mAlertDialog.isShowing());
        return shadowOf(config.mAlertDialog).getMessage().toString();
    }

    @Test
    public void hostGetsTheNetworkAndItsReplyEndsTheSetup() {
        BleConfigWifiActivity config = controller.get();
        assertEquals("HomeNet", config.mEtSsid.getText().toString());
        config.mEtPwd.setText("secret99");
        config.mAcbNext.performClick();

        BleDevice host = new BleDevice("M100_B005", GUID, MAC);
        host.acceptConnection();
        byte[] frame = host.received(0xA3);
        // Frame layout: 115 bytes in all, beginning with 5AA5, 6F and A3 followed by the 10 GUID
        // bytes. The SSID length sits at 14 with its bytes from 15, the password length at 49 with
        // its bytes from 50, and the last byte is the checksum.
        assertEquals(115, frame.length);
        assertArrayEquals(HexUtils.hexStringToBytes("5AA56FA3" + GUID), Arrays.copyOf(frame, 14));
        assertEquals(7, frame[14]);
        assertEquals("HomeNet", new String(frame, 15, 7, StandardCharsets.UTF_8));
        assertEquals(8, frame[49]);
        assertEquals("secret99", new String(frame, 50, 8, StandardCharsets.UTF_8));
        // The checksum is the byte sum of indices 2 through 113, so the two leading bytes are
        // excluded; Java byte addition wraps modulo 256, just as the stored byte does.
        byte sum = 0;
        for (int i = 2; i < 114; i++) {
            sum += frame[i];
        }
        assertEquals(sum, frame[114]);

        // A reply of 1 to the same command counts as success.
        host.reply(0xA3, (byte) 1);
        assertEquals("The device is connected to Wi-Fi.", message(config));
        config.mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(config::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The caller learns of success through a result extra set to true.
        assertTrue(shadowOf(config).getResultIntent().getBooleanExtra("result", false));
    }

    @Test
    public void nameAndPasswordGoAsTypedWithTheirByteLengths() {
        BleConfigWifiActivity config = controller.get();
        config.mEtSsid.setText("Café");
        config.mEtPwd.setText(" grüße ");
        config.mAcbNext.performClick();

        BleDevice host = new BleDevice("M100_B005", GUID, MAC);
        host.acceptConnection();
        byte[] frame = host.received(0xA3);
        // Lengths count UTF-8 bytes, not characters: "Café" has 4 characters but 5 bytes because é
        // takes two, and " grüße " has 7 characters but 9 bytes. The spaces at both ends are kept.
        assertEquals(5, frame[14]);
        assertEquals("Café", new String(frame, 15, 5, StandardCharsets.UTF_8));
        assertEquals(9, frame[49]);
        assertEquals(" grüße ", new String(frame, 50, 9, StandardCharsets.UTF_8));
    }

    @Test
    public void noReplyIn40SecondsReportsFailure() {
        BleConfigWifiActivity config = controller.get();
        // The password is left empty here.
        config.mAcbNext.performClick();
        BleDevice host = new BleDevice("M100_B005", GUID, MAC);
        host.acceptConnection();
        host.received(0xA3);
        // At 38 s after the frame no dialog is up yet; 2 s later, at 40 s in total, the failure
        // message must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(38));
        assertTrue(config.mAlertDialog == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Wi-Fi setup failed. Check the Wi-Fi name and password and try again.", message(config));
    }
}
