/*
 * Shadows the platform install session so an install can finish inside a test. commit only records
 * the status receiver. A helper runs the install on a worker thread while the test thread waits
 * for that commit and answers it with a chosen status.
 */
package com.sydelix.wallpaperlauncher;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

/**
 * The host's install session as Robolectric gives it, with what a real system's installer does
 * beyond it: it takes the progress reports, and a commit waits for the system's outcome, which the
 * test gives with finish.
 */
@Implements(PackageInstaller.Session.class)
public class ShadowInstallerSession extends ShadowPackageInstaller.ShadowSession {
    /**
     * Written by commit on the install's thread and polled by finish on the caller's thread, hence
     * volatile. Being static, it holds one pending commit at a time for any session.
     */
    private static volatile IntentSender committed;

    @Implementation
    protected void addProgress(float progress) {
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        committed = statusReceiver;
    }

    /**
     * Runs install on a worker thread with a copy of an APK (the app's resource apk) at the path it
     * is given, while the system ends the session with status and message; returns what install
     * returned.
     */
    public static <T> T installWhileSystemAnswers(File folder, Function<String, T> install, int status, String message)
            throws Exception {
        File apk = new File(folder, "app.apk");
        // The source path is relative to the working directory. REPLACE_EXISTING lets a second
        // call reuse the same folder.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<T> result = worker.submit(() -> install.apply(apk.getPath()));
            // finish runs here on the caller's thread while install runs on the worker. The result
            // is then awaited for at most ten seconds.
            finish(status, message);
            return result.get(10, TimeUnit.SECONDS);
        } finally {
            // shutdownNow interrupts the worker if install is still running, so it does not
            // outlive the call.
            worker.shutdownNow();
        }
    }

    /** Waits, ten seconds at most, for a commit, then reports its outcome to it as the system would. */
    private static void finish(int status, String message) throws Exception {
        // 500 rounds of 20 ms make the ten seconds. The field is cleared after reading so the next
        // install waits for its own commit.
        for (int i = 0; i < 500 && committed == null; i++) {
            Thread.sleep(20);
        }
        IntentSender receiver = committed;
        committed = null;
        Intent outcome = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message);
        receiver.sendIntent(RuntimeEnvironment.getApplication(), 0, outcome, null, null, null);
    }
}
