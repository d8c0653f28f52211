package com.garmetro.mylibrary.utils;

import android.util.Base64;

import com.garmetro.jsypj.util.FileUtils2;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class SecretUtils {

    /** Lowercase hex MD5 of the UTF-8 bytes of text; "" on failure. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return FileUtils2.bytesToHex(digest).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
