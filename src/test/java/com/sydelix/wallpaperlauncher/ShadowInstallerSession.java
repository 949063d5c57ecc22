package com.sydelix.wallpaperlauncher;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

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
    private static volatile IntentSender committed;

    @Implementation
    protected void addProgress(float progress) {
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        committed = statusReceiver;
    }

    /** Waits, ten seconds at most, for a commit, then reports its outcome to it as the system would. */
    public static void finish(int status, String message) throws Exception {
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
