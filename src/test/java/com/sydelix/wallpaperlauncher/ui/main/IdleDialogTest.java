/*
 * Drives LauncherActivity's idle check by hand instead of waiting on its Timer. It takes the task
 * that is due next from the Timer and runs it directly, then drains the main looper. The test
 * checks that the WindowDialog appears only on the second check after a key press, that the
 * wallpaper player is released while it shows, and that a key on the dialog closes it and brings
 * the player back. SDK_INT is forced to P before each test and put back after.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.TestHost;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class IdleDialogTest {
    /**
     * Read when the instance is built, before setUp changes it, so tearDown can put back the real
     * value for later tests.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        TestHost.launcherDevice();
        // The static is shared by every class in the sandbox, so the activity takes its Android P
        // code paths.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Runs the idle timer's six-minute check now, as its Timer would. */
    private static void sixMinutesPass(LauncherActivity activity) {
        Timer timer = ReflectionHelpers.getField(activity, "timer");
        // Timer's private queue and its getMin method are JDK internals; getMin returns the task
        // due soonest, which is the idle check.
        TimerTask check = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(timer, "queue"), "getMin");
        check.run();
        // Whatever the task posts to the main thread runs only when the paused Robolectric looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object player(LauncherActivity activity) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.glSurfaceView), "exoPlayer");
    }

    @Test
    public void sixIdleMinutesBringTheIdleWindowThatAnyKeyCloses() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        sixMinutesPass(activity);
        // The key press just before this check means no window appears yet; only the second check
        // in a row with no key shows it.
        assertNull(ShadowDialog.getLatestDialog());

        sixMinutesPass(activity);
        Dialog idle = ShadowDialog.getLatestDialog();
        assertTrue(idle instanceof WindowDialog);
        assertTrue(idle.isShowing());
        // The surface view's exoPlayer field is null while the idle window is up.
        assertNull(player(activity));

        idle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(idle.isShowing());
        // Closing the window recreates the player.
        assertNotNull(player(activity));
    }
}
