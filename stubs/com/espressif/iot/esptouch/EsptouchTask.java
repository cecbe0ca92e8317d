// Stand-in for esptouch's EsptouchTask (esptouch is not on Maven Central): instead of the SmartConfig packet-length code, it sends one plain UDP frame
// [ssid length][ssid][password length][password][AP bssid, 6 bytes] every 100 ms to port 7001 of this machine (the LAN broadcast the phone
// would make), and takes each datagram that comes back (the device's 6-byte BSSID) as a configured device, until enough answered or the time is up.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    public static final int DEVICE_PORT = 7001;
    /** How long a run waits for the devices, in ms. */
    public static int timeoutMillis = 58000;

    private final byte[] frame;
    private IEsptouchListener listener;
    private volatile boolean interrupted;
    private DatagramSocket socket;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(apSsid.length);
        out.write(apSsid, 0, apSsid.length);
        out.write(apPassword.length);
        out.write(apPassword, 0, apPassword.length);
        out.write(apBssid, 0, apBssid.length);
        frame = out.toByteArray();
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(100);
            DatagramPacket request = new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), DEVICE_PORT);
            byte[] buffer = new byte[64];
            while (!interrupted && results.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
                socket.send(request);
                try {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    socket.receive(answer);
                    StringBuilder bssid = new StringBuilder();
                    for (int i = 0; i < 6 && i < answer.getLength(); i++) {
                        bssid.append(String.format("%02x", buffer[i]));
                    }
                    IEsptouchResult result = new Result(true, false, bssid.toString(), answer.getAddress());
                    results.add(result);
                    if (listener != null) {
                        listener.onEsptouchResultAdded(result);
                    }
                } catch (SocketTimeoutException e) {
                    // no answer yet: send the frame again
                }
            }
        } catch (IOException e) {
            // the socket was closed by interrupt(), or the network is gone: the run ends
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        if (results.isEmpty()) {
            results.add(new Result(false, interrupted, null, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        if (socket != null) {
            socket.close();
        }
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc, cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
