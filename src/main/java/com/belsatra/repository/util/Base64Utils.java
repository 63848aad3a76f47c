package com.belsatra.repository.util;

import android.util.Base64;

/**
 * Base64 编码工具
 */
public class Base64Utils {

    private Base64Utils() {}

    /**
     * Standard alphabet, one line (no wraps).
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
