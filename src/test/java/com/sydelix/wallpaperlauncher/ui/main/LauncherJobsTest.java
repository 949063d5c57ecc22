/*
 * Drives the launcher end to end under Robolectric, with five apps installed in setUp. The tests
 * cover picking, opening and editing home slots; the app grid's order, layout, launch and
 * uninstall; package removal broadcasts; recommendations fetched from the stub server and cached
 * for offline use; the top menu; and the back, menu and activity-result handling. start builds the
 * activity, settles it and steps through any first-run tips. After that, clicks and key presses
 * each call settle before assertions, so posted work has run. Slot contents are checked both on
 * screen and in the repository rows.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sydelix.wallpaperlauncher.TestHost.settle;
import static com.sydelix.wallpaperlauncher.TestHost.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.manager.AppClassManager;
import com.sydelix.wallpaperlauncher.ui.view.AppItemView;
import com.sydelix.wallpaperlauncher.ui.view.HomeItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LauncherJobsTest {
    /**
     * The store package: a slot whose app is missing opens the store, and with the store
     * uninstalled a toast shows instead.
     */
    private static final String STORE = "com.sydelix.appstore.open";
    private static final String MEDIA = "com.zennetra.skymediacenter";
    /**
     * LIVE is never installed, so a slot holding it counts as a missing app.
     */
    private static final String LIVE = "com.sydelix.live";
    private static final String GAME = "com.example.game";

    private LauncherActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.launcherDevice();
        // The boolean marks system apps: removing one from the grid shows system_app_tips instead
        // of starting an uninstall. Only four of these five labels show up in the grid.
        TestHost.installLauncherApp(GAME, "游戏", false);
        TestHost.installLauncherApp(MEDIA, "媒体中心", false);
        TestHost.installLauncherApp("com.android.tv.settings", "设置", true);
        TestHost.installLauncherApp(STORE, "应用商店", true);
        TestHost.installLauncherApp("com.android.providers.tv", "电视", true);
    }

    private void start() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The longer settle after setup lets start-up work finish before the tips are read; the
        // loop below stops only when the tips view is no longer visible.
        settle(3100);
        // Steps through the first-run tips.
        while (activity.findViewById(R.id.fragment_tips).getVisibility() == View.VISIBLE) {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    private void key(int keyCode) {
        // Sends a full press, down then up, and settles so that focus moves and fragment changes
        // finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(600);
    }

    private HomeItemView slot(int index) {
        int[] ids = {R.id.homeItemView_1, R.id.homeItemView_2, R.id.homeItemView_3,
                R.id.homeItemView_4, R.id.homeItemView_5, R.id.homeItemView_6};
        // The index is zero-based, so slot(0) is homeItemView_1, and it matches the TbAppInfo
        // index stored for that slot.
        return activity.findViewById(ids[index]);
    }

    /** The app grid's items, in order, once laid out. */
    private List<AppItemView> grid() {
        settle(600);
        RecyclerView list = activity.findViewById(R.id.app_recycler_view);
        assertNotNull("the app grid is not shown", list);
        // Lays the RecyclerView out at screen size so its children exist and have sizes.
        return TestHost.laidOutItems(list, 1920, 1080);
    }

    private static String title(AppItemView item) {
        return item.<android.widget.TextView>findViewById(R.id.home_item_title).getText().toString();
    }

    private AppItemView gridItem(String label) {
        for (AppItemView item : grid()) {
            if (label.equals(title(item))) {
                return item;
            }
        }
        throw new AssertionError("no grid item " + label);
    }

    private Intent nextStarted() {
        // Robolectric hands out each recorded start only once, so every call sees the next intent,
        // or null if there is none.
        return shadowOf(TestHost.app()).getNextStartedActivity();
    }

    @Test
    public void anEmptySlotPicksAnAppThatItThenShows() {
        start();
        // An empty slot opens the grid for picking, and the pick is stored under that slot's
        // index, here 1.
        slot(1).performClick();
        gridItem("游戏").performClick();
        settle(100);

        List<TbAppInfo> rows = Injection.provideRepository().getAppInfoList();
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getIndex());
        assertEquals(GAME, rows.get(0).getPackageName());
        assertEquals("游戏", slot(1).getTitleView().getText().toString());
        assertEquals(View.VISIBLE, slot(1).findViewById(R.id.home_item_app_icon).getVisibility());

        slot(2).performClick();
        gridItem("游戏").performClick();
        // Picking an app that is already on another slot shows already_added and stores nothing.
        assertEquals(activity.getString(R.string.already_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Injection.provideRepository().getAppInfoList().size());
    }

    @Test
    public void aSlotOpensItsAppOrTheStoreForAMissingOne() {
        Injection.provideRepository().addAppInfo(new TbAppInfo(0, GAME, "游戏", null));
        Injection.provideRepository().addAppInfo(new TbAppInfo(1, LIVE, "电视直播", null));
        start();

        slot(0).performClick();
        Intent launch = nextStarted();
        assertEquals(GAME, launch.getComponent().getPackageName());

        slot(1).performClick();
        Intent store = nextStarted();
        // A missing app opens the store's PRE_INSTALL action, with the package in a skystore URI.
        assertEquals(STORE, store.getPackage());
        assertEquals("com.mipt.store.intent.PRE_INSTALL", store.getAction());
        assertEquals(Uri.parse("skystore://?packageName=" + LIVE), store.getData());

        TestHost.uninstall(STORE);
        // With activity checking on, starting an activity that does not resolve fails. The store's
        // absence is therefore noticed and turned into str_need_install_store_tips.
        shadowOf(TestHost.app()).checkActivities(true);
        slot(1).performClick();
        assertEquals(activity.getString(R.string.str_need_install_store_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressEditsASlotRemoveEmptiesItBackLeavesIt() {
        Injection.provideRepository().addAppInfo(new TbAppInfo(0, GAME, "游戏", null));
        Injection.provideRepository().addAppInfo(new TbAppInfo(3, MEDIA, "媒体中心", null));
        start();

        // A long press enters edit mode; remove clears this slot and deletes only its row.
        slot(3).performLongClick();
        assertTrue(slot(3).isEdit());
        slot(3).findViewById(R.id.home_item_remove).performClick();
        assertFalse(slot(3).isEdit());
        assertEquals("", slot(3).getTitleView().getText().toString());
        assertEquals(1, Injection.provideRepository().getAppInfoList().size());

        slot(0).performLongClick();
        // BACK on the remove button leaves edit mode and keeps the app and its row.
        slot(0).findViewById(R.id.home_item_remove).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(slot(0).isEdit());
        assertEquals("游戏", slot(0).getTitleView().getText().toString());
        assertEquals(GAME, Injection.provideRepository().getAppInfoList().get(0).getPackageName());
    }

    @Test
    public void theGridListsLauncherAppsInConfigOrderAndLaunchesAndUninstalls() {
        start();
        slot(2).requestFocus();
        // DPAD_DOWN from a slot opens the app grid.
        key(KeyEvent.KEYCODE_DPAD_DOWN);

        List<String> titles = new ArrayList<>();
        for (AppItemView item : grid()) {
            titles.add(title(item));
        }
        // GAME was installed first but is listed last, so the order follows configuration rather
        // than install order.
        assertEquals(List.of("应用商店", "媒体中心", "设置", "游戏"), titles);
        RecyclerView list = activity.findViewById(R.id.app_recycler_view);
        assertEquals(6, ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        AppItemView tile = gridItem("游戏");
        View back = tile.findViewById(R.id.home_item_app_back);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.home_item_title).getVisibility());
        // The back view fills the tile exactly.
        assertEquals(tile.getWidth() + "x" + tile.getHeight(), back.getWidth() + "x" + back.getHeight());
        // The item decorations add lazydimen_40 on the right and lazydimen_20 below each tile.
        assertEquals(dimen(R.dimen.lazydimen_40), list.getLayoutManager().getRightDecorationWidth(tile));
        assertEquals(dimen(R.dimen.lazydimen_20), list.getLayoutManager().getBottomDecorationHeight(tile));

        gridItem("游戏").performClick();
        assertEquals(GAME, nextStarted().getComponent().getPackageName());

        gridItem("设置").performLongClick();
        gridItem("设置").findViewById(R.id.home_item_remove).performClick();
        assertEquals(activity.getString(R.string.system_app_tips), ShadowToast.getTextOfLatestToast());
        // A system app cannot be removed, so only a toast appears and no uninstall intent is
        // started.
        assertNull(nextStarted());
        gridItem("游戏").performLongClick();
        gridItem("游戏").findViewById(R.id.home_item_remove).performClick();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // A user app is removed through ACTION_DELETE with a package: URI.
        assertEquals(Uri.parse("package:" + GAME), uninstall.getData());

        AppItemView first = gridItem("应用商店");
        first.requestFocus();
        // UP from the first grid item hides the grid fragment and returns focus to the slot it was
        // opened from.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("app").isHidden());
        assertTrue(slot(2).hasFocus());

        // A new intent whose show_app extra is "1" shows the grid again; BACK hides it.
        activity.onNewIntent(new Intent().putExtra("show_app", "1"));
        settle(600);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("app").isHidden());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("app").isHidden());
    }

    @Test
    public void allAppsListEachAppOnceWithOrWithoutEnforceApps() {
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        IntentFilter tv = new IntentFilter(Intent.ACTION_MAIN);
        tv.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        // GAME now matches the leanback launcher category as well, yet both lists below must still
        // hold it exactly once.
        shadowOf(TestHost.app().getPackageManager()).addIntentFilterForActivity(game, tv);
        AppClassManager manager = AppClassManager.getAppClassManager();
        // Emptied so that the lists are built with no enforced packages.
        manager.getEnforcePakages().clear();

        for (List<ResolveInfo> apps : List.of(manager.getAllResolveInfo(), manager.getAppArrayList())) {
            int games = 0;
            for (ResolveInfo app : apps) {
                games += GAME.equals(app.activityInfo.packageName) ? 1 : 0;
            }
            assertEquals(1, games);
        }
    }

    @Test
    public void aRemovedAppLeavesItsSlotButAnUpdateDoesNot() {
        Injection.provideRepository().addAppInfo(new TbAppInfo(0, GAME, "游戏", null));
        Injection.provideRepository().addAppInfo(new TbAppInfo(1, MEDIA, "媒体中心", null));
        start();
        // The slot-picking grid, left without a pick, before the app grid takes its place.
        slot(2).performClick();
        key(KeyEvent.KEYCODE_BACK);
        findViewById(R.id.arrow_down).performClick();
        // Four of the five installed apps are shown.
        assertEquals(4, grid().size());

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MEDIA))
                .putExtra(Intent.EXTRA_REPLACING, true));
        settle(100);
        assertEquals("媒体中心", slot(1).getTitleView().getText().toString());

        TestHost.uninstall(GAME);
        // A real removal clears the slot, deletes its row and drops the app from the grid: 4
        // becomes 3.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME)));
        settle(100);
        assertEquals("", slot(0).getTitleView().getText().toString());
        assertEquals(1, Injection.provideRepository().getAppInfoList().size());
        assertEquals(3, grid().size());
    }

    private int dimen(int id) {
        return activity.getResources().getDimensionPixelOffset(id);
    }

    private View findViewById(int id) {
        return activity.findViewById(id);
    }

    private void networkBroadcast(boolean connected) {
        TestHost.network(connected);
        // Sets the connectivity state, then sends the CONNECTIVITY_ACTION broadcast the activity
        // reacts to.
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle(600);
    }

    @Test
    public void recommendationsFillTheSlotsWithNoPickAndAreCachedForOffline() throws Exception {
        // Slot 1 holds a hand pick. The recommendations fill only slots without a pick, starting
        // at slot 0 and skipping slot 1.
        Injection.provideRepository().addAppInfo(new TbAppInfo(1, GAME, "游戏", null));
        start();

        networkBroadcast(true);
        // The stub's answer arrives asynchronously, so this polls until slot 0 is filled.
        waitUntil(() -> "电视直播".equals(slot(0).getTitleView().getText().toString()));
        assertEquals("游戏", slot(1).getTitleView().getText().toString());
        assertEquals("媒体中心", slot(2).getTitleView().getText().toString());
        assertEquals("设置", slot(3).getTitleView().getText().toString());
        // Slots left over once the recommendations run out stay empty.
        assertEquals("", slot(4).getTitleView().getText().toString());

        activity.finish();
        // A fresh process that starts offline must rebuild the same slots from the cache written
        // during the online run.
        TestHost.freshProcess();
        TestHost.network(false);
        start();
        networkBroadcast(false);
        assertEquals("电视直播", slot(0).getTitleView().getText().toString());
        assertEquals("游戏", slot(1).getTitleView().getText().toString());
        assertEquals("媒体中心", slot(2).getTitleView().getText().toString());
    }

    @Test
    public void aFailedRecommendationRequestFallsBackToTheCache() throws Exception {
        com.sydelix.wallpaperlauncher.utils.SimpleCache.get(TestHost.app()).saveCacheObject("home_cache", "RecommendApp",
                new com.google.gson.Gson().fromJson("{code:0,data:[{title:'缓存',action:{packagename:'" + GAME + "'}}]}",
                        com.sydelix.wallpaperlauncher.entity.RecommendAppResult.class));
        // Port 1 refuses connections, so the request fails and the cached entry seeded above fills
        // slot 0.
        android.os.SystemProperties.set("ro.stb.launcher.url", "http://localhost:1/");
        start();

        networkBroadcast(true);
        waitUntil(() -> "缓存".equals(slot(0).getTitleView().getText().toString()));
    }

    @Test
    public void theTopMenuStartsWhatEachButtonNames() {
        TestHost.installLauncherApp("com.zennetra.mediarender", "投屏", true);
        start();
        android.view.View weather = findViewById(R.id.weatherView);
        weather.requestFocus();
        // UP from the weather view opens the top menu with its tips and makes the weather view
        // invisible.
        key(KeyEvent.KEYCODE_DPAD_UP);

        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.top_tips_layout).getVisibility());
        assertEquals(View.INVISIBLE, weather.getVisibility());

        menu.findViewById(R.id.button_signal).performClick();
        // Each menu button starts the app or action it names; the intents are checked in the order
        // the buttons are clicked.
        assertEquals(STORE, nextStarted().getComponent().getPackageName());
        menu.findViewById(R.id.button_search).performClick();
        assertEquals("com.zennetra.skyallmedia.videosearch", nextStarted().getAction());
        menu.findViewById(R.id.button_history).performClick();
        assertEquals("com.zennetra.skyallmedia.history", nextStarted().getAction());
        menu.findViewById(R.id.button_usb).performClick();
        assertEquals(MEDIA, nextStarted().getComponent().getPackageName());
        menu.findViewById(R.id.button_wifi).performClick();
        Intent network = nextStarted();
        assertEquals("com.zennetra.settings.MainSettingsActivity", network.getAction());
        assertEquals("网络", network.getStringExtra("levelTwoTitle"));
        menu.findViewById(R.id.button_setting).performClick();
        assertNull(nextStarted().getStringExtra("levelTwoTitle"));
        menu.findViewById(R.id.button_media).performClick();
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".MainActivity"));
        menu.findViewById(R.id.button_cast).performClick();
        assertEquals("com.zennetra.mediarender", nextStarted().getComponent().getPackageName());
        TestHost.uninstall("com.zennetra.mediarender");
        menu.findViewById(R.id.button_cast).performClick();
        // Once its package is uninstalled, the cast button starts nothing.
        assertNull(nextStarted());
        menu.findViewById(R.id.button_wallpaper).performClick();
        assertEquals(WallpaperActivity.class.getName(), nextStarted().getComponent().getClassName());

        // DOWN closes the menu, shows the weather view again and gives focus back to it.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        settle(600);
        assertFalse(menu.isShowing());
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertTrue(weather.hasFocus());

        findViewById(R.id.stateBar).findViewById(R.id.setting).performClick();
        android.app.Dialog second = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // Opened from the state bar's setting button, the menu shows without its tips, and BACK
        // closes it.
        assertEquals(View.GONE, second.findViewById(R.id.top_tips_layout).getVisibility());
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(600);
        assertFalse(second.isShowing());
    }

    @Test
    public void backKeepsTheLauncherMenuOpensSettingsAndAStoreResultStartsItsAction() {
        start();
        // BACK on the home screen does not finish the launcher.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());

        key(KeyEvent.KEYCODE_MENU);
        assertEquals("com.zennetra.settings.MainSettingsActivity", nextStarted().getAction());

        // Request code 145 with a launcher_action_info JSON starts the app it names; 146 with the
        // same data starts nothing.
        activity.onActivityResult(145, Activity.RESULT_OK,
                new Intent().putExtra("launcher_action_info", "{type:'app',packagename:'" + GAME + "'}"));
        assertEquals(GAME, nextStarted().getComponent().getPackageName());
        activity.onActivityResult(146, Activity.RESULT_OK,
                new Intent().putExtra("launcher_action_info", "{type:'app',packagename:'" + GAME + "'}"));
        assertNull(nextStarted());
    }
}
