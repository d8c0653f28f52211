/*
 * Hex MD5 digests, used to name cached picture files, and single-line Base64 encoding.
 */
package com.garmetro.mylibrary.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class SecretUtils {

    /** Lowercase hex MD5 of the UTF-8 bytes of text; "" on failure. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 keeps each byte at exactly two digits, so the result is always
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
