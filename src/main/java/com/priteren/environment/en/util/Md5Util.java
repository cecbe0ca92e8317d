/*
 * Hashes the UTF-8 bytes of text with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits, giving 32 characters.
 */
package com.priteren.environment.en.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters (the sign of the send-code requests).
 */
public class Md5Util {

    public static String md5Decode32(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff reads the byte as unsigned: byte -1 becomes 255 and prints "ff", not a
            // sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
