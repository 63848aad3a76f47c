/*
 * Stand-in for the device's native library loader: a Robolectric shadow of com.facebook.soloader.SoLoader.
 * Under Robolectric the app has no nativeLibraryDir, so SoLoader.init (called by Fresco.initialize) would throw;
 * here it does nothing and Fresco's Java side runs. Registered in src/test/resources/robolectric.properties.
 */
package com.example.vtion.lanzhanggui;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
