/*
 * The start: runs the program in its host, Robolectric, against the stand-in server (StandInServer).
 * It points BaseActivity.URL and CODEURL at the server, starts the real BaseApplication and MainActivity,
 * then opens the kit through JsUtils.goToTK as the page would (WebView runs no JavaScript here).
 * Each screen it opens is written as a PNG to target/screens/ and the texts it shows are printed.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false (the name skips the normal test run).
 */
package com.example.vtion.lanzhanggui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.standin.StandInServer;
import com.example.vtion.lanzhanggui.activity.BaseActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final File screens = new File(System.getProperty("user.dir"), "target/screens");
    private final Set<Object> shown = new HashSet<>();
    private int count;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        StandInServer server = StandInServer.start();
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            // the device: storage mounted, and the permissions the app asks for granted by the user
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            BaseActivity.URL = server.baseUrl() + "lzg/#/login";
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
            main.get().CODEURL = server.versionUrl();
            main.setup();
            settle(2000);
            show(main.get());
            follow();

            JsUtils js = new JsUtils(main.get());
            js.goToTK(server.baseUrl(), "SYS01", "HB", "", "A001", "agent007", "", "", "order");
            settle(1000);
            follow();
            server.addTodo("agent007", "TD0001", "P001", "个人寿险投保", "12345678");
            js.goToTK(server.baseUrl(), "SYS01", "HB", "", "A001", "agent007", "", "", "list");
            settle(1000);
            follow();
        } finally {
            System.out.println("requests: " + server.log);
            server.stop();
        }
    }

    /** Opens every activity the program started, as the system would, and shows it. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("(outside the app) " + next);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            settle(3000);
            show(activity);
        }
    }

    /** Lets the program's network replies and posted work run for about ms milliseconds. */
    private void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void show(Activity activity) throws Exception {
        shoot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shown.add(d)) {
                shoot(activity.getClass().getSimpleName() + "-dialog", d.getWindow().getDecorView());
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast t : toasts) {
            if (shown.add(t)) {
                StringBuilder sb = new StringBuilder();
                texts(t.getView(), sb);
                System.out.println("toast: " + (t.getView() == null ? ShadowToast.getTextOfLatestToast() : sb.toString().trim()));
            }
        }
    }

    /** Writes the view as a PNG under target/screens/ and prints the texts it shows. */
    private void shoot(String name, View root) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
            int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        System.out.println("== " + name + " (" + file + ")" + sb);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) v).getHint();
            }
            if (text != null && text.length() > 0) {
                sb.append("\n  ").append(text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
