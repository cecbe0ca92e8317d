/*
 * Tests Wi-Fi setup through a device's hotspot by playing both far ends locally: a UDP socket acts
 * as the module, and an HTTP endpoint on port 8028 acts as the find server. Both exchange
 * AES-encrypted payloads. The phone sends the home network to the module, which replies with its
 * MAC. A second command is then acknowledged, after which the screen asks the find server for the
 * module's address on the router. startLink() begins each test, and because receive() records the
 * address that answer() replies to, each answer must follow a receive.
 */
package com.priteren.environment.en.configwifi;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.Wifi;
import com.priteren.environment.en.configwifi.aplink.v1.ApLinker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi setup through the device's hotspot: a socket on this machine plays the module (the
 * hotspot's gateway) and a local HTTP endpoint the find server the module registers with.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAPLinkConfigActivityTest {

    CloudServer cloud;
    ActivityController<SmartAPLinkConfigActivity> controller;
    DatagramSocket module;
    HttpServer find;
    /**
     * Decrypted query strings that the find endpoint has received, in order.
     */
    List<String> findRequests = new ArrayList<>();
    /**
     * Set by receive() from the sender of the last packet; answer() sends there, so it is null
     * until a command has arrived.
     */
    SocketAddress phone;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        module = new DatagramSocket(ApLinker.MODULE_PORT, InetAddress.getLoopbackAddress());
        module.setSoTimeout(5000);
        // The find server answers with the module's address on the router.
        find = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8028), 0);
        find.createContext("/web", exchange -> {
            // The query is "aplink=" followed by URL-encoded Base64 of ciphertext, so the prefix
            // is cut and the rest is URL-decoded, Base64-decoded with the MIME decoder, then
            // decrypted.
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring("aplink=".length()), "UTF-8");
            findRequests.add(new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(query)), StandardCharsets.UTF_8));
            // Every request gets the same encrypted, Base64-encoded reply that carries the
            // module's router IP.
            byte[] body = Base64.getEncoder().encode(crypt(Cipher.ENCRYPT_MODE, "IP=192.168.1.23".getBytes(StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        find.start();
        Wifi.join("HomeNet");
        controller = Robolectric.buildActivity(SmartAPLinkConfigActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        module.close();
        find.stop(0);
        cloud.stop();
    }

    /** The protocol's cipher: AES-128-CBC, zero IV, PKCS#7, under the key the screen sets. */
    public static byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A fixed key and IV make each encryption of the same text identical, so the test and
            // the screen can read each other's payloads only if both use these exact values.
            cipher.init(mode, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any cipher failure, including bad padding from a mismatched key, fails the test.
            throw new AssertionError(e);
        }
    }

    /** Sends the network, then the phone joins the device's hotspot (its gateway is this machine). */
    public SmartAPLinkConfigActivity startLink() {
        SmartAPLinkConfigActivity link = controller.get();
        // Robolectric hands the sticky Wi-Fi state to the linker before its listener is set; a
        // phone delivers it later, as this change does.
        Wifi.join("HomeNet");
        link.mEtPwd.setText("secret99");
        // The button is expected to be enabled here, with the network name filled and a password
        // typed.
        assertTrue(link.mAcbNext.isEnabled());
        link.mAcbNext.performClick();
        Host.until(() -> link.connectMsg != null && link.connectMsg.isShowing());
        // Switching to the hotspot network and setting a gateway of 0x0100007F points the module
        // address at loopback, because DhcpInfo stores the address little-endian and these bytes
        // read 127.0.0.1.
        Wifi.join("Example_AP");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        return link;
    }

    /** The command the module got, as JSON. */
    public JsonObject receive() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        module.receive(packet);
        // The sender is kept so that the next answer goes back to the phone's socket.
        phone = packet.getSocketAddress();
        return JsonParser.parseString(new String(crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(packet.getData(), packet.getLength())), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void answer(String json) throws Exception {
        byte[] data = crypt(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8));
        module.send(new DatagramPacket(data, data.length, phone));
    }

    public static String message(SmartAPLinkConfigActivity link) {
        Host.until(() -> link.mAlertDialog != null && link.mAlertDialog.isShowing());
        return shadowOf(link.mAlertDialog).getMessage().toString();
    }

    @Test
    public void moduleGetsTheNetworkAndIsFoundOnTheRouter() throws Exception {
        SmartAPLinkConfigActivity link = startLink();
        JsonObject config = receive();
        // Commands come in pairs: the config 30005 is answered by 30006 with the MAC, and 30007 is
        // answered by 30008; an RC of 0 means the module accepted.
        assertEquals(30005, config.get("CID").getAsInt());
        JsonObject payload = config.getAsJsonObject("PL");
        assertEquals("HomeNet", payload.get("SSID").getAsString());
        assertEquals("secret99", payload.get("PWD").getAsString());
        answer("{\"CID\":30006,\"RC\":0,\"PL\":{\"MAC\":\"ACCF23001122\"}}");
        assertEquals(30007, receive().get("CID").getAsInt());
        answer("{\"CID\":30008,\"RC\":0}");

        // The dialog combines the MAC from the module with the IP that the find server returned.
        assertEquals("linked module: MAC: ACCF23001122\nIP: 192.168.1.23", message(link));
        // The find server was asked for the module with the key the module was given.
        assertEquals("MAC=ACCF23001122&ServKey=" + payload.get("ServKey").getAsString() + "&Time=" + payload.get("Time").getAsString(), findRequests.get(0));
    }

    @Test
    public void moduleRefusingTheNetworkReportsFailure() throws Exception {
        SmartAPLinkConfigActivity link = startLink();
        receive();
        answer("{\"CID\":30006,\"RC\":1}");
        // A nonzero RC on the config reply ends in the failure message and re-enables the button
        // for another try.
        assertEquals("CONFIG_FAILED", message(link));
        Host.until(() -> link.mAcbNext.isEnabled());
    }
}
