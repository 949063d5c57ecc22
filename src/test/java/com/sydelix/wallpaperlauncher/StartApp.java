/*
 * Boots the launcher for a manual run. It sets up the device and a few launcher apps, then
 * resolves and starts the app's home activity. After letting it work for about three seconds, it
 * writes a PNG of the decor view.
 */
package com.sydelix.wallpaperlauncher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would here (README: mvn -q test -Dtest=StartApp): the server stand-in on
 * localhost, a GL ES 3 TV in Shenzhen with a network and a few launcher apps, then the manifest's
 * HOME activity;
 * saves the home screen to target/screens/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.launcherDevice();
        System.out.println("server stand-in: http://" + TestServer.host() + "/");
        TestHost.installLauncherApp("com.zennetra.skymediacenter", "媒体中心", false);
        TestHost.installLauncherApp("com.android.tv.settings", "设置", true);
        TestHost.installLauncherApp("com.sydelix.live", "电视直播", false);
        android.os.SystemProperties.set("ro.stb.area.region", "广东");
        android.os.SystemProperties.set("ro.stb.area.city", "深圳");

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(TestHost.app().getPackageName());
        String activityName = TestHost.app().getPackageManager().resolveActivity(home, 0).activityInfo.name;
        System.out.println("HOME activity: " + activityName);
        // The activity class is loaded by its resolved name and built with the HOME intent. setup
        // then takes it through create, start and resume to a visible state.
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(activityName).asSubclass(android.app.Activity.class), home).setup().get();
        // Android hands a new receiver the sticky connectivity state; Robolectric does not.
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Thirty rounds each advance the main looper 100 ms and sleep 100 ms of real time, so work
        // on other threads can post results back. That is about three seconds in all.
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/home.png");
        // mkdirs creates target/screens on a first run. The quality value is ignored for PNG,
        // which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen " + root.getWidth() + "x" + root.getHeight() + " saved to " + file.getAbsolutePath());
    }
}
