/*
 * Tests the detail-screen jobs that go through a simulated radio while a local cloud stands
 * behind. The first test removes a handset from its host: the host is sent a frame naming the
 * handset, the host acknowledges, and the cloud drops the link. The second test reads a handheld's
 * history in packets over notifications, stores each packet on the phone, and uploads the records
 * over TCP. UploadServer records the upload, and the local rows must be gone afterwards. Each
 * radio exchange follows the same order: advertise, accept the connection, receive a command byte,
 * then reply.
 */
package com.priteren.environment.en.device;

import android.app.Dialog;

import com.priteren.environment.en.BleDevice;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.priteren.environment.en.db.BleDataModel;
import com.priteren.environment.en.db.dao.BaseDaoImpl;
import com.priteren.environment.en.util.TcpClient;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import standin.CloudServer;
import standin.Devices;

import static com.priteren.environment.en.device.DeviceScreens.confirm;
import unnamed.HexUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
        // Advertises with the host's guid, which the handset's screen holds as hostGuid.
        BleDevice hostRadio = new BleDevice("M100_0001", host.guid, "11:22:33:44:55:66");

        DeviceDetailActivityNew detail = DeviceScreens.openHandset(DeviceScreens.home(), 0);
        Host.front(detail);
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
        // After the host's reply the handset has no parent in the cloud, while the host itself
        // stays registered under the same id.
        assertNull(handset.parent);
        assertSame(host, cloud.devices.all.get(host.id));
    }

    /** The cloud's upload port: collects what arrives and acknowledges each chunk. */
    static class UploadServer extends Thread {
        final ServerSocket socket;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        UploadServer() throws Exception {
            // Binds only to loopback on port 5580 with a backlog of one. It is a daemon thread so
            // it cannot keep the JVM alive, and it starts listening as soon as it is built.
            socket = new ServerSocket(5580, 1, InetAddress.getByName("127.0.0.1"));
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            // Accepts a single client, and the loop ends when a read returns zero or less or the
            // socket is closed.
            try (Socket client = socket.accept()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = client.getInputStream().read(buffer)) > 0; ) {
                    // received is locked because hex() reads it from the test thread while this
                    // thread is still writing to it.
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                    // A two-byte acknowledgement is sent after every read, not after each message
                    // the client meant as one.
                    client.getOutputStream().write(new byte[]{0x55, 0x01});
                }
            } catch (Exception closed) {
                // The test is over.
            }
        }

        String hex() {
            synchronized (received) {
                return HexUtils.bytesToHexString(received.toByteArray());
            }
        }
    }

    @Test
    public void historyReadOverBleIsUploadedAndTheLocalCopyCleared() throws Exception {
        Devices.Device handheld = cloud.devices.addNewDevice(user, "P1", "Handheld", "50310000000000000009");
        handheld.online = false;
        BleDevice radio = new BleDevice("P1_0009", handheld.guid, "11:22:33:44:55:77");
        // The static client is cleared before the server below starts, so no connection kept from
        // an earlier test is reused.
        TcpClient.instance = null;
        UploadServer upload = new UploadServer();
        try {
            DeviceDetailActivityNew detail = DeviceScreens.openDevice(DeviceScreens.home(), "Handheld");
            Host.front(detail);
            // An offline handheld is looked for at once; connected, its clock is set first.
            radio.advertise();
            radio.acceptConnection();
            radio.received(0x83);
            radio.reply(0x83, (byte) 0x01);
            radio.received(0x84);
            // The screen turns this reply into a logging interval of 5, which the wait below
            // relies on before the settings are used.
            radio.reply(0x84, (byte) 80, (byte) 1, (byte) 5, (byte) 0);
            Host.until(() -> detail.logInterval == 5);

            detail.tv_setting.performClick();
            detail.settingClassifyDialog.findViewById(R.id.rl_read_data).performClick();
            radio.received(0x87);
            // Three records of eight bytes.
            radio.reply(0x87, (byte) 0x01, (byte) 0, (byte) 3, (byte) 0, (byte) 8);
            String[] records = {"0102030405060708", "1112131415161718", "2122232425262728"};
            // Two records in the first packet, over two notifications; each packet ends with a check byte.
            byte[] packet = HexUtils.hexStringToBytes(records[0] + records[1] + "AA");
            // The first notification is the 17-byte header plus the packet's first 3 bytes. The
            // remaining 14 bytes come in the next notification.
            radio.notify(frame88(radio, 2, java.util.Arrays.copyOfRange(packet, 0, 3)));
            radio.notify(java.util.Arrays.copyOfRange(packet, 3, packet.length));
            byte[] ack = radio.received(0x88);
            assertEquals(0x01, ack[14]);
            // After the first packet of two records there is one stored row, so the phone keeps
            // one row per packet.
            assertEquals(1, new BaseDaoImpl<>(detail, BleDataModel.class).query("guid", handheld.guid).size());
            // The last packet, one record and its check byte, fits in a single notification of 17
            // + 9 = 26 bytes.
            radio.notify(frame88(radio, 1, HexUtils.hexStringToBytes(records[2] + "BB")));

            Host.until(() -> detail.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
            String head = "55" + handheld.guid;
            // Each record once: the packets kept on the phone during the read are not sent again.
            for (String record : records) {
                // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts
                // occurrences even at the end, e.g. "xRy" split on "R" gives 2 parts, that is 1
                // occurrence.
                assertEquals(record, 1, upload.hex().split(record, -1).length - 1);
            }
            assertTrue(upload.hex().startsWith(head));
            // Check bytes must be stripped before upload. None of the three records contains AA or
            // BB.
            assertFalse(upload.hex().contains("AA") || upload.hex().contains("BB"));
            assertTrue(new BaseDaoImpl<>(detail, BleDataModel.class).query("guid", handheld.guid).isEmpty());
        } finally {
            // Closing the socket ends the server thread's accept or read with an exception, which
            // run() swallows.
            upload.socket.close();
        }
    }

    /** A history packet's first notification: the 0x88 header with the record count, then bytes. */
    static byte[] frame88(BleDevice radio, int records, byte[] bytes) {
        // Header layout: bytes 0 and 1 are fixed, byte 2 is the record count, byte 3 is the
        // command, bytes 4 to 13 are the first 10 bytes of the radio's guid, and bytes 14 to 16
        // stay zero. The payload starts at byte 17.
        byte[] frame = new byte[17 + bytes.length];
        frame[0] = (byte) 0xD5;
        frame[1] = (byte) 0xC8;
        frame[2] = (byte) records;
        frame[3] = (byte) 0x88;
        byte[] id = HexUtils.hexStringToBytes(radio.guid);
        System.arraycopy(id, 0, frame, 4, 10);
        System.arraycopy(bytes, 0, frame, 17, bytes.length);
        return frame;
    }
}
