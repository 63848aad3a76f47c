package com.example.vtion.lanzhanggui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.example.standin.StandInServer;
import com.example.vtion.lanzhanggui.activity.BaseActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the program as the start does: the real application, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected Application app;
    /** The activities the test opened: destroyed after it (else the kit's stay registered with EventBus). */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        BaseActivity.URL = server.baseUrl() + "lzg/#/login";
        // the device's battery and free storage, which the kit checks before and while recording
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // FileProvider keeps its roots in a static cache, which would point at an earlier test's storage
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Destroys the opened activities, lets the replies still on their way arrive in this test, not in the next one, then stops the server. */
    @After
    public void stopServer() throws InterruptedException {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        server.stop();
    }

    /** MainActivity started as the launcher starts it, its version check pointed at the server. */
    protected ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        main.get().CODEURL = server.versionUrl();
        return main.setup();
    }

    /** Runs the main looper while network replies arrive, until the condition holds (at most 10 s). */
    protected boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts the activity the intent asks for, as the system would. */
    protected <T extends Activity> T open(Intent intent, Class<T> type) {
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** Starts the activity the program last asked for. */
    protected <T extends Activity> T follow(Class<T> expected) {
        return open(shadowOf(app).getNextStartedActivity(), expected);
    }
}
