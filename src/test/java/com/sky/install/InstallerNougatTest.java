package com.sky.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInstaller;

import com.sydelix.wallpaperlauncher.ShadowInstallerSession;
import com.sydelix.wallpaperlauncher.ShadowLocalIntentSender;
import com.sydelix.wallpaperlauncher.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowInstallerSession.class, ShadowLocalIntentSender.class})
public class InstallerNougatTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        worker.shutdownNow();
    }

    private PackageInstaller installer() {
        return TestHost.app().getPackageManager().getPackageInstaller();
    }

    /** Installs on a worker thread while the host's installer ends the session with that status. */
    private InstallResult installWhileHost(int status, String message) throws Exception {
        File apk = temporary.newFile("app.apk");
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Future<InstallResult> result = worker.submit(() -> new InstallerNougat(TestHost.app()).install(apk.getPath()));
        ShadowInstallerSession.finish(status, message);
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void anApkInstallsThroughASession() throws Exception {
        InstallResult result = installWhileHost(PackageInstaller.STATUS_SUCCESS, null);
        assertTrue(result.isSuccess());
        assertEquals(PackageInstaller.STATUS_SUCCESS, result.getResultCode());
    }

    @Test
    public void theInstallersFailureComesBack() throws Exception {
        InstallResult result = installWhileHost(PackageInstaller.STATUS_FAILURE_STORAGE, "INSTALL_FAILED_INSUFFICIENT_STORAGE");
        assertFalse(result.isSuccess());
        assertEquals(PackageInstaller.STATUS_FAILURE_STORAGE, result.getResultCode());
        assertEquals("INSTALL_FAILED_INSUFFICIENT_STORAGE", result.getErrorMessage());
    }

    @Test
    public void anEmptyPathOrAMissingFileReturnsAtOnceWithoutASession() {
        InstallResult empty = new InstallerNougat(TestHost.app()).install(" ");
        assertFalse(empty.isSuccess());
        assertNotNull(empty.getErrorMessage());
        InstallResult missing = new InstallerNougat(TestHost.app()).install("/no/such.apk");
        assertTrue(missing.getErrorMessage().contains("not exist"));
        assertTrue(installer().getAllSessions().isEmpty());
    }
}
