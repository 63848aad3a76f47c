/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as uppercase hex; text must not
 * be null.
 */
package com.belsatra.repository.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class HashUtils {

    private HashUtils() {}

    /**
     * MD5 of the UTF-8 bytes, as hex; "" if MD5 is unavailable.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0 to 255, so byte -1 becomes 255 and prints as FF; 16 digest bytes
                // give 32 characters.
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
