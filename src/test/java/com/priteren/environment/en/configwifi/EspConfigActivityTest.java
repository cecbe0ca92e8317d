package com.priteren.environment.en.configwifi;

import android.app.AlertDialog;

import com.espressif.iot.esptouch.EsptouchTask;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.Wifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.CloudServer;
import unnamed.HexUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi setup by Esptouch: a socket on this machine plays the device the phone broadcasts to. */
@RunWith(RobolectricTestRunner.class)
public class EspConfigActivityTest {

    CloudServer cloud;
    ActivityController<EspConfigActivity> controller;
    DatagramSocket device;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        device = new DatagramSocket(EsptouchTask.DEVICE_PORT, InetAddress.getLoopbackAddress());
        device.setSoTimeout(5000);
        Wifi.join("HomeNet");
        controller = Robolectric.buildActivity(EspConfigActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        device.close();
        cloud.stop();
        EsptouchTask.timeoutMillis = 58000;
    }

    /** The result dialog once it is up: title and message. */
    public static String result() {
        // The progress dialog has no title.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void sendsTheNetworkAndReportsTheDeviceThatJoined() throws Exception {
        EspConfigActivity esp = controller.get();
        assertEquals("HomeNet", esp.mEtSsid.getText().toString());
        esp.mEtPwd.setText("secret99");
        esp.mAcbNext.performClick();

        DatagramPacket frame = new DatagramPacket(new byte[256], 256);
        device.receive(frame);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(("\u0007HomeNet\u0008secret99").getBytes(StandardCharsets.UTF_8));
        expected.write(HexUtils.hexStringToBytes(Wifi.BSSID.replace(":", "")));
        assertArrayEquals(expected.toByteArray(), Arrays.copyOf(frame.getData(), frame.getLength()));
        byte[] bssid = HexUtils.hexStringToBytes("accf23aabbcc");
        device.send(new DatagramPacket(bssid, bssid.length, frame.getSocketAddress()));

        assertEquals("Wi-Fi setup succeeded: ACCF23AABBCC\nThe device is connected to Wi-Fi.", result());
    }

    @Test
    public void noDeviceAnsweringReportsFailure() {
        EsptouchTask.timeoutMillis = 300;
        EspConfigActivity esp = controller.get();
        esp.mAcbNext.performClick();
        assertEquals("Wi-Fi setup failed: Wi-Fi setup failed. Check the Wi-Fi name and password, keep the device close to the router and try again.", result());
    }
}
