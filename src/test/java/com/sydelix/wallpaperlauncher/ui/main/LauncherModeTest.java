/*
 * Tests the launcher-mode settings screen and the boot receiver on a device prepared by
 * TestHost.launcherDevice, with a second home app installed. The screen reads and writes the
 * persist.sys.launcher.mode property and changes the package manager's preferred home activity.
 * preferredHomes reads those preferred activities back. bootStarts gives every boot a clean start
 * and returns whatever activity the receiver launched, so each test step sees only the effect of
 * its own boot.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.receiver.BootUpReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LauncherModeTest {
    private static final String TENCENT = "com.ktcp.launcher";

    @Before
    public void setUp() throws Exception {
        TestHost.launcherDevice();
        // Installs a second launcher package, so that the content mode has another home app to
        // make preferred.
        TestHost.installLauncherApp(TENCENT, "腾讯桌面", false);
    }

    /**
     * Passing null as the package name asks for preferred activities of every package. The filters
     * list is filled but discarded; only the component list is returned, in the order the package
     * manager gives.
     */
    private static List<ComponentName> preferredHomes() {
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> activities = new ArrayList<>();
        TestHost.app().getPackageManager().getPreferredActivities(filters, activities, null);
        return activities;
    }

    @Test
    public void theLauncherModeScreenShowsWritesAndMakesTheChosenLauncherHome() {
        // The property is set before the activity is built, so the check mark shown on first draw
        // comes from "plauncher", which the screen marks on the clear-mode row.
        SystemProperties.set("persist.sys.launcher.mode", "plauncher");
        ActivityController<SettingLauncherActivity> controller = Robolectric.buildActivity(SettingLauncherActivity.class).setup();
        SettingLauncherActivity activity = controller.get();
        assertEquals(R.mipmap.icon_select, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.clear_mode_check)).getDrawable()).getCreatedFromResId());

        // Choosing the content mode writes "olauncher" and makes the installed launcher package
        // the first preferred home.
        activity.findViewById(R.id.content_mode_layout).performClick();
        assertEquals("olauncher", SystemProperties.get("persist.sys.launcher.mode"));
        assertEquals(TENCENT, preferredHomes().get(0).getPackageName());
        assertEquals(R.mipmap.icon_select, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.content_mode_check)).getDrawable()).getCreatedFromResId());

        // Switching back writes "plauncher" and leaves exactly one preferred home, this app's
        // LauncherActivity. The earlier preference must therefore be replaced, not added to.
        activity.findViewById(R.id.clear_mode_layout).performClick();
        assertEquals("plauncher", SystemProperties.get("persist.sys.launcher.mode"));
        assertEquals(List.of(new ComponentName(activity, LauncherActivity.class)), preferredHomes());

        // Back both finishes the screen and starts LauncherActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent bootStarts() {
        // Every call resets the shadow's running-process list to empty. getNextStartedActivity
        // also removes the intent it returns, so a call only sees what its own boot started, or
        // null.
        shadowOf(TestHost.app().getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        new BootUpReceiver().onReceive(TestHost.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        return shadowOf(TestHost.app()).getNextStartedActivity();
    }

    @Test
    public void onBootTheLauncherStartsWhenItIsHomeOrAskedTo() {
        // With the reboot flag unset and this app not the home, boot starts nothing.
        assertNull(bootStarts());

        // commit() writes synchronously, so the flag is stored before the receiver reads it. The
        // flag alone is enough to start LauncherActivity on boot.
        TestHost.app().getSharedPreferences("options", 0).edit().putBoolean("is_reboot_start", true).commit();
        assertEquals(LauncherActivity.class.getName(), bootStarts().getComponent().getClassName());

        TestHost.app().getSharedPreferences("options", 0).edit().putBoolean("is_reboot_start", false).commit();
        // With the flag off again, making this app the home through switchLauncher(true) still
        // gets LauncherActivity started on boot.
        com.sydelix.wallpaperlauncher.utils.IntentUtils.switchLauncher(TestHost.app(), true);
        assertEquals(LauncherActivity.class.getName(), bootStarts().getComponent().getClassName());
    }
}
