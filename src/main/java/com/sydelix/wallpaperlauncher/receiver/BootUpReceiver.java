/*
 * Starts the launcher screen once the device finishes booting, but only when this package is the
 * default home app or the saved "is_reboot_start" option in the private "options" preferences is
 * true. It also skips the start when SystemUtils reports this package as the top process already.
 */
package com.sydelix.wallpaperlauncher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.sydelix.wallpaperlauncher.ui.main.LauncherActivity;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;
import com.sydelix.wallpaperlauncher.utils.SystemUtils;

public class BootUpReceiver extends BroadcastReceiver {

    private static final String TAG = "BootUpReceiver";

    private static final String ACTION_OBTAIN_ACTIVE_EVENT = "com.zennetra.action.OBTAIN_ACTIVE_EVENT";

    private static final int FIVE_MINUTES = 5 * 60 * 1000;

    private final static int ONE_HOUR = 60 * 60 * 1000;

    public BootUpReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "receiver broadcast, action:" + action);

        // Every other action is only logged.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SharedPreferences preferences = context.getSharedPreferences("options", Context.MODE_PRIVATE);
            boolean isRebootStart = preferences.getBoolean("is_reboot_start", false);
            String defaultLauncher = IntentUtils.showDefaultLauncher(context);
            // Either condition is enough: when another package is the default launcher, a true
            // is_reboot_start still leads to the start.
            if (defaultLauncher.equalsIgnoreCase(context.getPackageName()) || isRebootStart) {
                if (!SystemUtils.getTopProcessName(context).equalsIgnoreCase(context.getPackageName())) {
                    Intent startLauncher = new Intent(context, LauncherActivity.class);
                    // A receiver's context is not an activity and has no task of its own, so
                    // starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
                    startLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startLauncher);
                }
            }
        }
    }
}
