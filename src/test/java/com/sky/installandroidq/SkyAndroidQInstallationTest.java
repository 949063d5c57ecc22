/*
 * Tests the Android Q install path under Robolectric. A real APK copy is installed through a
 * package installer session while the test thread plays the system and answers the commit with a
 * status. Inputs that must fail early are checked to leave no session behind. The two shadows
 * replace the session, whose commit now only hands back its status receiver, and the IntentSender,
 * which now delivers straight to that receiver.
 */
package com.sky.installandroidq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInstaller;
import android.os.Build;

import com.sydelix.wallpaperlauncher.ShadowInstallerSession;
import com.sydelix.wallpaperlauncher.ShadowLocalIntentSender;
import com.sydelix.wallpaperlauncher.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowInstallerSession.class, ShadowLocalIntentSender.class})
public class SkyAndroidQInstallationTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    // Each call copies the APK into the same temporary folder, replacing the earlier copy, and
    // blocks until install returns or ten seconds pass.
    private AndroidQInstallResult installWhileSystemAnswers(int status, String message) throws Exception {
        return ShadowInstallerSession.installWhileSystemAnswers(temporary.getRoot(),
                path -> new SkyAndroidQInstallation(TestHost.app()).install(path), status, message);
    }

    @Test
    public void anApkInstallsThroughASessionOrReportsTheInstallersFailure() throws Exception {
        AndroidQInstallResult installed = installWhileSystemAnswers(PackageInstaller.STATUS_SUCCESS, null);
        assertTrue(installed.isSuccess());
        assertEquals(PackageInstaller.STATUS_SUCCESS, installed.getResultCode());

        // The installer's status message is expected back unchanged as the result's error message.
        AndroidQInstallResult failed = installWhileSystemAnswers(PackageInstaller.STATUS_FAILURE_STORAGE, "INSTALL_FAILED_INSUFFICIENT_STORAGE");
        assertFalse(failed.isSuccess());
        assertEquals(PackageInstaller.STATUS_FAILURE_STORAGE, failed.getResultCode());
        assertEquals("INSTALL_FAILED_INSUFFICIENT_STORAGE", failed.getErrorMessage());
    }

    @Test
    public void anEmptyPathOrAMissingFileReturnsAtOnceWithoutASession() {
        // A blank path, here one space, must be refused like an empty one, with a message.
        AndroidQInstallResult empty = new SkyAndroidQInstallation(TestHost.app()).install(" ");
        assertFalse(empty.isSuccess());
        assertNotNull(empty.getErrorMessage());
        AndroidQInstallResult missing = new SkyAndroidQInstallation(TestHost.app()).install("/no/such.apk");
        assertTrue(missing.getErrorMessage().contains("not exist"));
        // Neither early return may open a session, so the installer's session list stays empty.
        assertTrue(TestHost.app().getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void belowAndroidQTheInstallReportsAnError() {
        int sdk = Build.VERSION.SDK_INT;
        // 28 is one below Android Q's API level 29. SDK_INT is a static shared by every test in
        // this JVM, so the finally block puts the old value back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            AndroidQInstallResult result = new SkyAndroidQInstallation(TestHost.app()).install("/sdcard/a.apk");
            assertFalse(result.isSuccess());
            assertNotNull(result.getErrorMessage());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
