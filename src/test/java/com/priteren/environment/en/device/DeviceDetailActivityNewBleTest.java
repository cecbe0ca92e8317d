package com.priteren.environment.en.device;

import android.app.Dialog;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.Devices;

import static com.priteren.environment.en.device.DeviceScreens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The jobs of DeviceDetailActivityNew that go through the device over Bluetooth LE. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityNewBleTest {

    CloudServer cloud;
    CloudServer.User user;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        BleDevice.phone();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void handsetLeavesItsHostOverBleThenInTheCloud() throws Exception {
        Devices.Device host = cloud.devices.addNewDevice(user, "M100", "Office", "4D313030000000000001");
        Devices.Device handset = cloud.devices.addSubDevice(host, "P1", "Handset");
        BleDevice hostRadio = new BleDevice("M100_0001", host.guid, "11:22:33:44:55:66");

        DeviceDetailActivityNew detail = DeviceScreens.openHandset(DeviceScreens.home(), 0);
        BleDevice.inFront(detail);
        Host.until(() -> detail.arrays.size() == 2);
        detail.tv_setting.performClick();
        detail.settingClassifyDialog.findViewById(R.id.rl_disconnected_host).performClick();
        confirm();

        hostRadio.advertise();
        hostRadio.acceptConnection();
        byte[] frame = hostRadio.received(0xA1);
        // The handset to leave, by its guid.
        assertEquals(handset.guid, unnamed.HexUtils.bytesToHexString(java.util.Arrays.copyOfRange(frame, 4, 10)));
        hostRadio.reply(0xA1, (byte) 0x01);
        Host.until(detail::isFinishing);
        assertNull(handset.parent);
        assertSame(host, cloud.devices.all.get(host.id));
    }
}
