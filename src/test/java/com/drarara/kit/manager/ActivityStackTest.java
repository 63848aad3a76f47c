/*
 * Robolectric tests of ActivityStack. Registering a capture activity is expected to finish the
 * capture activity registered before it, while other activities and already unregistered ones are
 * left alone. The static start helpers are expected to start for result with the given code, use
 * -1 when none is given, and return normally for a null starting activity.
 */
package com.drarara.kit.manager;

import android.app.Activity;
import android.os.Bundle;

import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void aNewCaptureScreenFinishesTheRegisteredOneOnly() {
        ActivityStack stack = ActivityStack.getInstance();
        // Activities are built without running their lifecycle; a bare instance is enough for
        // registering and for isFinishing.
        Activity page = Robolectric.buildActivity(Activity.class).get();
        Activity first = Robolectric.buildActivity(YCoreVideoCaptureActivity.class).get();
        Activity second = Robolectric.buildActivity(YCoreVideoCaptureActivity.class).get();
        Activity third = Robolectric.buildActivity(YCoreVideoCaptureActivity.class).get();
        stack.addActivity(page);
        stack.addActivity(first);
        // Registering the second capture screen is what finishes first; page is a plain Activity
        // and stays open.
        stack.addActivity(second);
        assertTrue(first.isFinishing());
        assertFalse(page.isFinishing());
        assertFalse(second.isFinishing());
        // once unregistered (destroyed), a later one leaves it alone
        stack.removeActivity(second);
        stack.addActivity(third);
        assertFalse(second.isFinishing());
        assertFalse(third.isFinishing());
        // Unregistering what is still registered keeps these instances out of the object returned
        // by getInstance.
        stack.removeActivity(page);
        stack.removeActivity(third);
    }

    @Test
    public void startsForResultOnlyWithARequestCode() {
        // setup runs the lifecycle through resume, so the activity can start others and its shadow
        // records them.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        ActivityStack.startActivityWithCode(from, YCoreVideoCaptureActivity.class, extras, 9);
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(9, r.requestCode);
        assertEquals(YCoreVideoCaptureActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("v", r.intent.getStringExtra("k"));

        // Without a code, the recorded start is still expected to carry request code -1.
        ActivityStack.startActivity(from, YCoreVideoCaptureActivity.class, null);
        r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(-1, r.requestCode);
        // A null starting activity must not throw, or the test fails.
        ActivityStack.startActivity(null, YCoreVideoCaptureActivity.class, null);
    }
}
