package com.belsatra.repository.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * 对象序列化工具
 */
public class SerializeUtils {

    private SerializeUtils() {}

    /**
     * Reads back an object from the Base64 text of its Java serialization; null if it cannot.
     */
    public static Object deserialize(String str) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
