/*
 * Robolectric tests of UpdateManager's upgrade lookup against TestServer. Apps are installed
 * through TestHost, and the package names whose store version is newer are compared after sorting.
 * The tests cover the whole installed set, a list passed in, and a store host that does not
 * answer.
 */
package com.sky.clientcommon.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemProperties;

import com.sky.clientcommon.bean.CommonAppInfo;
import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.useForApp();
        // Twenty-one filler apps plus the named ones make the installed list span several batches.
        for (int i = 0; i < 21; i++) {
            TestHost.installLauncherApp("com.example.app" + i, "应用" + i, false);
        }
        TestHost.installLauncherApp("com.sydelix.live", "电视直播", false);
        TestHost.installLauncherApp("com.zennetra.skymediacenter", "媒体中心", false);
        TestHost.installLauncherApp("com.sydelix.appstore.open", "应用商店", true);
        // A package with no launcher entry, installed straight into the shadow package manager.
        // The expected result shows it is not offered as an upgrade.
        PackageInfo service = new PackageInfo();
        service.packageName = "com.sydelix.live.service";
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        shadowOf(TestHost.app().getPackageManager()).installPackage(service);
    }

    /**
     * Sorting makes the comparison independent of the order in which the manager returns apps.
     */
    private static List<String> names(List<CommonAppInfo> apps) {
        return apps.stream().map(CommonAppInfo::getPackageName).sorted().collect(Collectors.toList());
    }

    @Test
    public void theInstalledUserAppsThatTheStoreHasNewerAreReturned() {
        List<CommonAppInfo> upgrades = new UpdateManager(TestHost.app()).fetchTotalUpgradeApps();

        assertEquals(List.of("com.sydelix.live", "com.zennetra.skymediacenter"), names(upgrades));
        CommonAppInfo live = upgrades.stream().filter(a -> a.getPackageName().equals("com.sydelix.live")).findFirst().get();
        assertEquals(200, live.getVersionCode());
        assertEquals("2.0.0", live.getVersionName());
    }

    @Test
    public void aGivenListIsCheckedInBatchesOfTen() {
        List<CommonAppInfo> list = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            CommonAppInfo app = new CommonAppInfo();
            // In batches of ten, index 4 falls in the first batch and index 22 in the third, so
            // the matches sit on both sides of the batch boundaries.
            app.setPackageName(i == 4 ? "com.sydelix.live" : i == 22 ? "com.zennetra.skymediacenter" : "com.example.app" + i);
            // At version 35 the media-center entry is not reported, and at 1 it is, which shows
            // the given version code is what gets compared.
            app.setVersionCode(i == 22 ? 35 : 1);
            list.add(app);
        }

        assertEquals(List.of("com.sydelix.live"), names(new UpdateManager(TestHost.app()).fetchTotalUpgradeApps(list)));
        list.get(22).setVersionCode(1);
        assertEquals(2, new UpdateManager(TestHost.app()).fetchTotalUpgradeApps(list).size());
    }

    /** A sandbox of its own, whose StoreSettings loads, and reads the store's host, after it is set. */
    @Test
    @Config(instrumentedPackages = "com.sky.clientcommon")
    public void aFailingServerGivesNoUpgrades() {
        // Points the store at a host that does not answer; the result is an empty list rather than
        // an exception.
        SystemProperties.set("ro.stb.app.store.url", "localhost:1");
        assertTrue(new UpdateManager(TestHost.app()).fetchTotalUpgradeApps().isEmpty());
    }
}
