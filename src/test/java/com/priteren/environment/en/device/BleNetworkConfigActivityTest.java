/*
 * Tests the Bluetooth network screen of a host against a local cloud and simulated radios. The
 * activity is built with the host's mac and guid, then a host and a handset advertise. A tap on
 * the listed handset must make the screen connect to the host and send it a join frame. The host's
 * reply then ends the flow with a toast and an empty list.
 */
package com.priteren.environment.en.device;

import android.content.Intent;
import android.widget.ListView;

import com.priteren.environment.en.BleDevice;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.CloudServer;
import unnamed.HexUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A host's Bluetooth network: a handset nearby is joined to it by the 0xA0 frame. */
@RunWith(RobolectricTestRunner.class)
public class BleNetworkConfigActivityTest {

    /**
     * The host BleDevice below advertises with this same address, which the activity also gets as
     * its "mac" extra.
     */
    static final String HOST_MAC = "00:11:22:33:44:05";
    static final String HANDSET_GUID = "0A1B2C3D4E5F6071A001";

    CloudServer cloud;
    ActivityController<BleNetworkConfigActivity> controller;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        BleDevice.phone();
    }

    @After
    public void tearDown() {
        controller.destroy();
        cloud.stop();
    }

    @Test
    public void tappedHandsetIsJoinedToTheHost() {
        // As DeviceDetailActivityNew starts it for a host.
        Intent intent = new Intent().putExtra("mac", HOST_MAC).putExtra("guid", "0A1B2C3D4E5F6071B005");
        controller = Robolectric.buildActivity(BleNetworkConfigActivity.class, intent).setup();
        BleNetworkConfigActivity network = controller.get();
        BleDevice host = new BleDevice("M100_B005", "0A1B2C3D4E5F6071B005", HOST_MAC);
        host.advertise();
        new BleDevice("P1_0001", HANDSET_GUID, "00:11:22:33:44:01").advertise();
        // Both radios advertise, yet the wait is for a single listed entry, and the click below
        // picks position 0, so that entry has to be the handset.
        Host.until(() -> network.handsetList.size() == 1);

        ((ListView) network.findViewById(R.id.lv_device)).performItemClick(null, 0, 0);
        host.acceptConnection();
        byte[] frame = host.received(0xA0);
        // The expected bytes add up to 4 + 10 + 8 + 1 = 23, so only that prefix of the received
        // frame is compared and any later bytes are not checked.
        assertArrayEquals(HexUtils.hexStringToBytes("5AA514A0" + HANDSET_GUID + "8607001122334401" + "03"), Arrays.copyOf(frame, 23));

        // A status byte of 1 from the host has to lead both to the success toast and to the joined
        // handset leaving the list.
        host.reply(0xA0, (byte) 1);
        Host.until(() -> "Bluetooth network set up".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(network.handsetList.isEmpty());
    }
}
