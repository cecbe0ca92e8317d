package com.priteren.environment.en.configwifi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.Wifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi setup by smart link: a socket on this machine plays the device the phone multicasts to. */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkConfigActivityTest {

    CloudServer cloud;
    ActivityController<SmartLinkConfigActivity> controller;
    DatagramSocket device;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        device = new DatagramSocket(MulticastSmartLinker.DEVICE_PORT, InetAddress.getLoopbackAddress());
        device.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        controller.destroy();
        device.close();
        cloud.stop();
        MulticastSmartLinker.getInstance().timeoutPeriod = 60000;
    }

    public SmartLinkConfigActivity screen() {
        controller = Robolectric.buildActivity(SmartLinkConfigActivity.class).setup();
        return controller.get();
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void sendsTheNetworkAndReportsTheDeviceThatJoined() throws Exception {
        Wifi.join("HomeNet");
        SmartLinkConfigActivity link = screen();
        assertEquals("HomeNet", link.mEtSsid.getText().toString());
        link.mEtPwd.setText("secret99");
        link.mAcbNext.performClick();

        DatagramPacket frame = new DatagramPacket(new byte[256], 256);
        device.receive(frame);
        byte[] expected = ("\u0001\u0007HomeNet\u0008secret99").getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(expected, Arrays.copyOf(frame.getData(), frame.getLength()));
        byte[] mac = "accf23aabbcc".getBytes(StandardCharsets.UTF_8);
        device.send(new DatagramPacket(mac, mac.length, frame.getSocketAddress()));

        Host.until(() -> link.mAlertDialog != null && link.mAlertDialog.isShowing());
        assertEquals("ACCF23AABBCC\nThe device is connected to Wi-Fi.", message(link.mAlertDialog));
        link.mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(link::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertTrue(shadowOf(link).getResultIntent().getBooleanExtra("result", false));
    }

    @Test
    public void noDeviceAnsweringReportsFailure() throws Exception {
        Wifi.join("HomeNet");
        MulticastSmartLinker.getInstance().timeoutPeriod = 300;
        SmartLinkConfigActivity link = screen();
        link.mAcbNext.performClick();
        Host.until(() -> link.mAlertDialog != null && link.mAlertDialog.isShowing());
        assertEquals("Wi-Fi setup failed. Make sure the device is in setup mode and the router uses 2.4 GHz, then try again.", message(link.mAlertDialog));
        link.mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> !link.mAlertDialog.isShowing());
        assertFalse(link.isFinishing());
    }

    @Test
    public void networkNameIsReadOnceLocationIsAllowed() {
        Wifi.join("HomeNet");
        // Without location access the system hides the joined network (no name, no id).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo named = wifi.getConnectionInfo();
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        SmartLinkConfigActivity link = screen();
        ShadowActivity.PermissionsRequest request = shadowOf(link).getLastRequestedPermission();
        assertEquals(SmartLinkConfigActivity.ACCESS_FINE_LOCATION_REQUEST_CODE, request.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(wifi).setConnectionInfo(named);
        link.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("HomeNet", link.mEtSsid.getText().toString());
    }
}
