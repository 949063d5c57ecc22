/*
 * Shared setup for Robolectric tests of the launcher. It puts the app back into a new-process
 * state and sets device features on the framework's shadows: GL version, network, installed
 * launcher apps and USB storage. It also gives helpers that advance the main looper, wait for a
 * condition and lay out a list. usbVolume keeps its volumes in a static field that the registered
 * storage service reads on each call.
 */
package com.sydelix.wallpaperlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.storage.IStorageManager;
import android.os.storage.VolumeInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.data.HomeRepository;
import com.sydelix.wallpaperlauncher.data.source.http.HttpDataSourceImpl;
import com.sydelix.wallpaperlauncher.data.source.local.LocalDataSourceImpl;
import com.sydelix.wallpaperlauncher.manager.AppClassManager;
import com.sydelix.wallpaperlauncher.utils.RetrofitClient;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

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
    public static void freshProcess() throws Exception {
        // Resets the app's static caches and singletons so that the next Application and
        // activities build them anew instead of reusing an earlier test's objects.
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
        // A new process starts the manifest's providers. The crash handler that one installs is
        // the JVM's and still bound to an earlier test's app, so it is taken off first.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // A package without providers yields a null array, which is turned into an empty one.
        ProviderInfo[] providers = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Each declared provider is created and attached under its authority, as at the start
            // of a process.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** A fresh process on a GL ES 3 device with a network, the servers on localhost. */
    public static void launcherDevice() throws Exception {
        freshProcess();
        TestServer.useForApp();
        glEs3();
        network(true);
    }

    /** Runs the main looper for that much time. */
    public static void settle(long millis) {
        // Advances the shadow main looper's clock and runs every task due within that time. Other
        // threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work and the main looper run until the condition holds, ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each of at most 500 rounds sleeps 20 ms of real time for background threads and then
        // runs 20 ms of looper time, so both clocks reach about ten seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle(20);
        }
        // The condition is checked once more after the loop, so one met on the last round still
        // passes. Otherwise the test fails with this message.
        Assert.assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lays the list out at that size, as its screen would, and gives its item views in order. */
    @SuppressWarnings("unchecked")
    public static <V extends View> List<V> laidOutItems(RecyclerView list, int width, int height) {
        // Exact specs make the list exactly width by height. Laid out at the origin, it creates
        // views only for the items that fit, so the result lists those in child order.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
        List<V> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add((V) list.getChildAt(i));
        }
        return items;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void glEs3() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x30000 reads as 3.0.
        info.reqGlEsVersion = 0x30000;
        shadowOf(app().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(info);
    }

    public static void network(boolean connected) {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // Connected gives an active Wi-Fi network in the CONNECTED state. Not connected leaves no
        // active network, so getActiveNetworkInfo returns null.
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
        // The activity name is the package name plus .MainActivity. uninstall removes the same
        // name, so both must keep this form.
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        // The MAIN and LAUNCHER filter lets queries for launchable activities find the package.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    public static void uninstall(String packageName) {
        shadowOf(app().getPackageManager()).removeActivity(new ComponentName(packageName, packageName + ".MainActivity"));
        shadowOf(app().getPackageManager()).removePackage(packageName);
    }

    private static VolumeInfo[] volumes;

    /**
     * The storage service's volumes: a readable public (USB) volume mounted at root, or none when
     * root is null.
     */
    public static void usbVolume(File root) {
        // A null root gives an empty array, so the service reports no volumes at all.
        volumes = new VolumeInfo[root == null ? 0 : 1];
        if (root != null) {
            volumes[0] = new VolumeInfo("public:8,1", VolumeInfo.TYPE_PUBLIC, null, null);
            volumes[0].state = VolumeInfo.STATE_MOUNTED;
            volumes[0].path = root.getAbsolutePath();
        }
        // Each call registers a new proxy under the name mount. The proxy reads the static field
        // at call time, not when it is made.
        IStorageManager service = (IStorageManager) Proxy.newProxyInstance(IStorageManager.class.getClassLoader(),
                new Class<?>[] {IStorageManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getVolumes")) {
                        return TestHost.volumes;
                    }
                    Class<?> type = method.getReturnType();
                    // Any other call returns false for boolean, 0 for other primitive types, and
                    // null for objects or void.
                    return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
                });
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, service);
    }
}
