package com.sydelix.wallpaperlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.data.HomeRepository;
import com.sydelix.wallpaperlauncher.data.source.http.HttpDataSourceImpl;
import com.sydelix.wallpaperlauncher.data.source.local.LocalDataSourceImpl;
import com.sydelix.wallpaperlauncher.manager.AppClassManager;
import com.sydelix.wallpaperlauncher.utils.RetrofitClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the device gives the launcher, set on Robolectric's shadows: GL ES 3, a connected network
 * and installed launcher apps.
 */
public final class TestHost {
    private TestHost() {
    }

    /**
     * Clears what a new process would not have: the app's static state left by an earlier test
     * in this JVM.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(AppApplication.class, "cards", null);
        ReflectionHelpers.setStaticField(AppApplication.class, "previewWallpaperCard", null);
        ReflectionHelpers.setStaticField(AppApplication.class, "downloadInfos", new ArrayList<>());
        AppApplication.isChange = false;
        AppApplication.wallpaperBlur = null;
        ReflectionHelpers.setStaticField(AppClassManager.class, "mAppClassManager", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        HomeRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
        HttpDataSourceImpl.destroyInstance();
        ReflectionHelpers.setStaticField(RetrofitClient.class, "INSTANCE", null);
    }

    /** A fresh process on a GL ES 3 device with a network, the servers on localhost. */
    public static void launcherDevice() throws Exception {
        freshProcess();
        TestServer.useForApp();
        glEs3();
        network(true);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void glEs3() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x30000;
        shadowOf(app().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(info);
    }

    public static void network(boolean connected) {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Installs a package with a launcher activity; a system app when system is set. */
    public static void installLauncherApp(String packageName, String label, boolean system) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionCode = 1;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.name = label;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(system ? Color.GRAY : Color.RED);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(app().getResources(), icon));
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    public static void uninstall(String packageName) {
        shadowOf(app().getPackageManager()).removeActivity(new ComponentName(packageName, packageName + ".MainActivity"));
        shadowOf(app().getPackageManager()).removePackage(packageName);
    }
}
