package com.priteren.environment.en.configwifi.aplink.v1;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AP-link cipher: AES-128 in CBC mode with a zero IV under the key set by setAESKey. HFEncrypt
 * pads (PKCS#7) before encrypting; HFDecrypt leaves the padding, which unPadding strips.
 */
public class AESCrypt {

    private static byte[] key;

    public static void setAESKey(String aesKey) {
        key = Arrays.copyOf(aesKey.getBytes(StandardCharsets.UTF_8), 16);
    }

    public static byte[] HFEncrypt(byte[] data) {
        int padding = 16 - data.length % 16;
        byte[] padded = Arrays.copyOf(data, data.length + padding);
        Arrays.fill(padded, data.length, padded.length, (byte) padding);
        return crypt(Cipher.ENCRYPT_MODE, padded);
    }

    /** Null when the data is not whole AES blocks. */
    public static byte[] HFDecrypt(byte[] data) {
        return data.length % 16 != 0 ? null : crypt(Cipher.DECRYPT_MODE, data);
    }

    public static byte[] unPadding(byte[] data) {
        int padding = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
        return padding > 16 || padding > data.length ? data : Arrays.copyOf(data, data.length - padding);
    }

    private static byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
