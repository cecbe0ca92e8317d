/*
 * Runs at most one AP-mode setup at a time, on a background thread, using the single instance from
 * getInstance. Callers do getInstance, init, the setters and setOnLinkListener, then start and,
 * for a deadline, startTimeout; destroy ends everything. link walks the LinkingProgress steps and
 * sends two commands through a UdpSender, which keeps its socket in the shared socket field;
 * results reach the listener through handler posts. stop and the timeout end a run by interrupting
 * linkThread and closing that socket, and isSmartLinking depends only on linkThread.
 */
package com.priteren.environment.en.configwifi.aplink.v1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.configwifi.aplink.LinkedModule;
import com.priteren.environment.en.configwifi.aplink.LinkingError;
import com.priteren.environment.en.configwifi.aplink.LinkingProgress;
import com.priteren.environment.en.configwifi.aplink.OnLinkListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import unnamed.NetworkUtil;
import unnamed.PayloadField;

/**
 * AP-mode Wi-Fi setup of a module. The user joins the module's access point (apSsid); the module,
 * the AP's gateway, gets the router's SSID and password as AES-encrypted JSON over UDP and is
 * restarted onto the router; then, back on the router, the find server is asked until the module
 * has registered there. Callbacks go to the listener on the main thread.
 */
public class ApLinker {

    public static final int MODULE_PORT = 49000;
    /**
     * The 60 s deadline is armed by startTimeout, not by start.
     */
    public static final long TIMEOUT_MILLIS = 60000;

    private static ApLinker instance;

    private Context context;
    private OnLinkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver wifiReceiver;
    private String ssid, password, apSsid;
    /**
     * Set by start and cleared only in the runnable that link's finally posts, so a run counts as
     * going until the main thread has run that runnable.
     */
    private volatile Thread linkThread;
    /**
     * Written by UdpSender.init on the link thread and read by stop on other threads; volatile so
     * stop sees the current socket to close.
     */
    private volatile DatagramSocket socket;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (isSmartLinking() && listener != null) {
                listener.onTimeOut();
                stop();
            }
        }
    };

    /**
     * Each call replaces the context, so init, link and destroy use the context from the most
     * recent call.
     */
    public static ApLinker getInstance(Context context) {
        if (instance == null) {
            instance = new ApLinker();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Watches Wi-Fi for onWifiConnectivityChangedBeforeLink, and points the find server at the
     * host of the app's server setting.
     */
    public void init() {
        // Replaces any occurrence of the host text find.device.example in ApLinkServFind.strUrl
        // with the host part of APIAction.host(context).
        ApLinkServFind.strUrl = ApLinkServFind.strUrl.replace("find.device.example", Uri.parse(APIAction.host(context)).getHost());
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                String currentSsid = NetworkUtil.getSsid(context);
                if (listener != null && !isSmartLinking()) {
                    // valid needs connection info, a network id other than -1 (Android's value
                    // when not on a network) and a non-empty SSID; no reports are sent while a run
                    // is going.
                    listener.onWifiConnectivityChangedBeforeLink(info != null && info.getNetworkId() != -1 && !currentSsid.isEmpty(), currentSsid, info);
                }
            }
        };
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public void destroy() {
        stop();
        // init must have run first, because this unregisters the receiver that init registered.
        context.unregisterReceiver(wifiReceiver);
        listener = null;
        instance = null;
    }

    public void setOnLinkListener(OnLinkListener listener) {
        this.listener = listener;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public boolean isSmartLinking() {
        return linkThread != null;
    }

    /**
     * synchronized makes the check and the setting of linkThread one step for concurrent start
     * calls. A start during a run, or before the run's finish has been posted, throws.
     */
    public synchronized void start() {
        if (isSmartLinking()) {
            throw new IllegalStateException("already linking");
        }
        linkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                link();
            }
        }, "aplink");
        linkThread.start();
    }

    /** From now on, a run not done in TIMEOUT_MILLIS is timed out and stopped. */
    public void startTimeout() {
        // Removing the callback first means a second call restarts the 60 s count instead of
        // adding a second timer.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    /** Ends the run; onFinished follows once it has stopped. */
    public void stop() {
        // Interrupting ends link's sleeps, and closing the socket ends a blocked receive, which an
        // interrupt alone does not. onFinished is then posted by link's finally.
        Thread thread = linkThread;
        if (thread != null) {
            thread.interrupt();
        }
        DatagramSocket current = socket;
        if (current != null) {
            current.close();
        }
    }

    private void link() {
        // Starts as CONFIG_FAILED, so an IOException while reaching or configuring the module
        // reports that error; it switches to RESTART_FAILED once the settings are accepted.
        LinkingError failure = LinkingError.CONFIG_FAILED;
        try {
            progress(LinkingProgress.CONNECT_AP);
            // apSsid must be set before start. This wait has no limit of its own and ends only
            // when the SSIDs match or the thread is interrupted.
            while (!apSsid.equals(NetworkUtil.getSsid(context))) {
                Thread.sleep(500);
            }
            progress(LinkingProgress.CONFIG_AP);
            int gateway = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
            // DhcpInfo.gateway holds the address low byte first, so 0x0101A8C0 becomes
            // 192.168.1.1.
            InetAddress module = InetAddress.getByAddress(new byte[]{(byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)});
            UdpSender sender = new UdpSender(module);
            sender.init();
            // A fresh key of 32 hex digits and the time in epoch seconds go both to the module and
            // into each find-server query.
            String servKey = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            ApLinkConfigResponse config = sender.send(new ApLinkConfigRequest(ssid, password, servKey, time), ApLinkConfigResponse.class);
            if (!config.isValid()) {
                error(failure);
                return;
            }
            String mac = config.getPayload().getMAC();
            failure = LinkingError.RESTART_FAILED;
            progress(LinkingProgress.RESTART_MODULE);
            ApLinkRestartResponse restart = sender.send(new ApLinkRestartRequest(), ApLinkRestartResponse.class);
            // The UDP socket is closed here, before the find server is polled.
            sender.destroy();
            // A module without the restart command restarts by itself after taking the settings.
            if (restart.isSupported() && !restart.isValid()) {
                error(failure);
                return;
            }
            progress(LinkingProgress.FIND_MODULE);
            // The find server answers "IP=<address>" once the module has registered with this key.
            String found;
            while ((found = ApLinkServFind.httpGet(ApLinkServFind.packHttpGetReq(mac, servKey, time))) == null || !found.startsWith("IP=")) {
                Thread.sleep(1000);
            }
            final LinkedModule linked = new LinkedModule(mac, found.substring(3).trim());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLinked(linked);
                    }
                }
            });
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            // A stop closes the socket, so a pending receive throws an IOException while the
            // interrupt flag is set; that case counts as stopped, not as an error.
            if (!Thread.currentThread().isInterrupted()) {
                error(failure);
            }
        } finally {
            DatagramSocket current = socket;
            if (current != null) {
                current.close();
            }
            // Dropping the timeout keeps it from firing onTimeOut after this run.
            handler.removeCallbacks(timeout);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // linkThread is cleared just before onFinished, so the listener may call start
                    // again from onFinished.
                    linkThread = null;
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
        }
    }

    private void progress(final LinkingProgress progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void error(final LinkingError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Commands as JSON (keys from PayloadField), AES-encrypted, one datagram each way; a command
     * is sent up to three times, two seconds apart, before the module counts as not answering.
     */
    private class UdpSender implements IApLinkSender {

        /**
         * Field names come from PayloadField when present, so an ApLinkConfigRequest is written as
         * {"CID":30005,"PL":{"SSID":…,"PWD":…,"ServKey":…,"Time":…}}.
         */
        private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field field) {
                PayloadField payloadField = field.getAnnotation(PayloadField.class);
                return payloadField != null ? payloadField.name() : field.getName();
            }
        }).create();
        private final InetAddress module;

        UdpSender(InetAddress module) {
            this.module = module;
        }

        @Override
        public void init() throws SocketException {
            // Stored in the outer socket field so that stop and link's finally can close it.
            socket = new DatagramSocket();
            // Each receive waits at most 2 s before a SocketTimeoutException.
            socket.setSoTimeout(2000);
        }

        @Override
        public void destroy() {
            socket.close();
        }

        @Override
        public <T> T send(Object request, Class<T> responseClass) throws IOException, InterruptedException {
            // The request is encrypted once, and the same bytes are resent on each attempt.
            byte[] data = AESCrypt.HFEncrypt(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
            byte[] buffer = new byte[2048];
            for (int attempt = 1; ; attempt++) {
                socket.send(new DatagramPacket(data, data.length, module, MODULE_PORT));
                try {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    socket.receive(answer);
                    // Only the received length is decrypted. A length that is not whole 16-byte
                    // blocks, or a failed decryption, gives null and so an IOException.
                    byte[] decrypted = AESCrypt.HFDecrypt(Arrays.copyOf(buffer, answer.getLength()));
                    if (decrypted == null) {
                        throw new IOException("not an AP-link answer");
                    }
                    return gson.fromJson(new String(AESCrypt.unPadding(decrypted), StandardCharsets.UTF_8), responseClass);
                } catch (SocketTimeoutException e) {
                    // The third timeout ends the send, so a silent module costs about 6 s before
                    // the exception.
                    if (attempt == 3) {
                        throw e;
                    }
                }
                // Checked between attempts, and the check clears the flag; the interrupt becomes
                // an InterruptedException, which link treats as stopped.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            }
        }
    }
}
