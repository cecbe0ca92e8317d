/*
 * Checks which provisioning screen AddDeviceTipActivity starts after Next for a given wifiType.
 * Type 3 gives EspConfigActivity. Type 1 gives SmartLinkConfigActivity while the scan list that
 * startCloud leaves empty stays that way, and SmartAPLinkConfigActivity once it holds the device's
 * hotspot. Each call to next builds a fresh tip screen and takes the intent it starts.
 */
package com.priteren.environment.en.add;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.configwifi.EspConfigActivity;
import com.priteren.environment.en.configwifi.SmartAPLinkConfigActivity;
import com.priteren.environment.en.configwifi.SmartLinkConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi setup step after adding: AddDeviceTipActivity picks the provisioning screen. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTipActivityTest {

    CloudServer cloud;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The screen AddDeviceActivity starts for a device of this Wi-Fi type, then Next. */
    public String next(int wifiType) {
        // Only wifiType is passed, with no deviceId.
        AddDeviceTipActivity tip = Robolectric.buildActivity(AddDeviceTipActivity.class, new Intent().putExtra("wifiType", wifiType)).setup().get();
        tip.findViewById(R.id.acb_next).performClick();
        // ButterKnife takes clicks again once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // screen its own tap started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void picksEsptouchForType3AndAPLinkOnlyWhenTheDeviceHotspotIsInRange() {
        assertEquals(EspConfigActivity.class.getName(), next(3));
        assertEquals(SmartLinkConfigActivity.class.getName(), next(1));

        // Only the SSID is set, and the scan list is replaced with this one entry, so the third
        // call differs from the second by the hotspot alone.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "Temtop_5A01";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(hotspot));
        assertEquals(SmartAPLinkConfigActivity.class.getName(), next(1));
    }
}
