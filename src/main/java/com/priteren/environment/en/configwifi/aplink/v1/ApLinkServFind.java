/*
 * Builds an encrypted lookup request for a device and exchanges it with a web server over HTTP
 * GET. packHttpGetReq fills a MAC, server key and time template and passes it to encrypt, which
 * encrypts it with AESCrypt and Base64-encodes the result. httpGet then URL-encodes that string as
 * the aplink query parameter on strUrl, reads the whole reply and hands it to decrypt, which
 * reverses those steps. URL and I/O errors in httpGet return null rather than throwing.
 */
package com.priteren.environment.en.configwifi.aplink.v1;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ApLinkServFind {
    public final static String aesKey = "AES_KEY_PLACEHOLDER";
    /**
     * Query parameter name under which httpGet sends the encrypted request.
     */
    public final static String paraKey = "aplink";
    // find.device.example is replaced by the host of the app's server setting (ApLinker.init)
    public static String strUrl = "http://find.device.example:8028/web";

    /**
     * Base64-decodes, decrypts with HFDecrypt, strips padding with unPadding and reads the bytes
     * as UTF-8, returning null if the decoding or decryption step gives null.
     */
    static public String decrypt(String content) {
        byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);
        if (contentBytes == null) {
            return null;
        }

        byte[] dncryptData = AESCrypt.HFDecrypt(contentBytes);
        if (dncryptData == null) {
            return null;
        }

        byte[] deData = AESCrypt.unPadding(dncryptData);

        String decodeStr = null;
        try {
            decodeStr = new String(deData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return decodeStr;
    }

    static public String encrypt(String content) {
        byte[] contentBytes = content.getBytes();
        if (contentBytes == null) {
            return null;
        }

        byte[] encryptData = AESCrypt.HFEncrypt(contentBytes);
        if (encryptData == null) {
            return null;
        }

        return Base64.encodeToString(encryptData, Base64.DEFAULT);
    }

    static public String httpGet(String para) {
        String responseStr = null;
        try {
            // URL-encoding is needed because Base64 text can hold +, /, = and line breaks, which a
            // query string would otherwise misread.
            String urlPara = paraKey + "=" + URLEncoder.encode(para,"utf-8");
            String petiPara = strUrl + "?" + urlPara;


            URL url = new URL(petiPara);
            URLConnection conn = url.openConnection();

            conn.setRequestProperty("accept", "text/plain;charset=utf-8");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            conn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));

            StringBuffer sb = new StringBuffer();
            String line;
            try {
                // readLine drops line terminators, so the lines of a wrapped Base64 reply join
                // into one continuous string for decrypt.
                while((line = in.readLine())!=null) {
                    sb.append(line);
                }
            } finally {
                // Closing in finally releases the stream even when reading throws.
                in.close();
            }

            String responseEncryptStr = sb.toString();
            // An empty reply body returns null without calling decrypt.
            if (responseEncryptStr == null || responseEncryptStr.equals("")) {
                return null;
            }

            responseStr = decrypt(responseEncryptStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return  null;
        } catch (IOException e) {
            e.printStackTrace();
            return  null;
        }

        return responseStr;
    }

    static public String packHttpGetReq(String deviceMAC, String deviceServerKey, String verifyCode) {
        // Any missing argument returns null, so no request is built.
        if (deviceMAC == null || deviceServerKey == null || verifyCode == null) {
            return null;
        }

        // body format before encryption: MAC=xxx&ServKey=xxx&Time=xxx
        String bodyForamt = "MAC=%MAC%&ServKey=%ServKey%&Time=%Time%";
        // For example, MAC AABBCC, key k1 and verifyCode 123 give MAC=AABBCC&ServKey=k1&Time=123;
        // verifyCode fills the Time field.
        String body = bodyForamt.replace("%MAC%", deviceMAC);
        body = body.replace("%ServKey%", deviceServerKey);
        body = body.replace("%Time%", verifyCode);

        String encrypt = encrypt(body);

        return encrypt;
    }
}
