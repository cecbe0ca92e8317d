// Stand-in for hiflying smartlink's MulticastSmartLinker (not on Maven Central): instead of the multicast address code, it sends one plain UDP frame
// [mix type][ssid length][ssid][password length][password] (UTF-8) every 100 ms to port 49999 of this machine (the multicast the phone would make);
// the first datagram that comes back, the device's MAC as text, links that device. No answer within timeoutPeriod ms is a time-out.
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MulticastSmartLinker implements ISmartLinker {

    public static final int DEVICE_PORT = 49999;
    private static MulticastSmartLinker instance;

    public int timeoutPeriod = 60000;
    private int mixType;
    private volatile OnSmartLinkListener listener;
    private volatile DatagramSocket socket;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Context context, String password, String ssid) throws Exception {
        byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(mixType);
        out.write(ssidBytes.length);
        out.write(ssidBytes);
        out.write(passwordBytes.length);
        out.write(passwordBytes);
        final byte[] frame = out.toByteArray();
        final DatagramSocket runSocket = new DatagramSocket();
        runSocket.setSoTimeout(100);
        socket = runSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                link(runSocket, frame);
            }
        }, "smartlink").start();
    }

    private void link(DatagramSocket runSocket, byte[] frame) {
        long end = System.currentTimeMillis() + timeoutPeriod;
        DatagramPacket request = new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), DEVICE_PORT);
        byte[] buffer = new byte[64];
        try {
            while (System.currentTimeMillis() < end) {
                runSocket.send(request);
                try {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    runSocket.receive(answer);
                    String mac = new String(buffer, 0, answer.getLength(), StandardCharsets.UTF_8).trim();
                    OnSmartLinkListener current = listener;
                    if (current != null) {
                        current.onLinked(new SmartLinkedModule(mac, answer.getAddress().getHostAddress()));
                        current.onCompleted();
                    }
                    return;
                } catch (SocketTimeoutException e) {
                    // no answer yet: send the frame again
                }
            }
            OnSmartLinkListener current = listener;
            if (current != null) {
                current.onTimeOut();
            }
        } catch (IOException e) {
            // closed by stop()
        } finally {
            runSocket.close();
        }
    }

    @Override
    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }
}
