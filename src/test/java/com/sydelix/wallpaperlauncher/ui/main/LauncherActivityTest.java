/*
 * Starts LauncherActivity under Robolectric on a 1920x1080 landscape, mdpi configuration and
 * checks the home screen. The tests cover the default video wallpaper and six empty slots, the
 * first-run tips, a saved image wallpaper after a fresh process, the order of the wallpaper card
 * list, and the crash handler's error screen with its restart. Every test begins with
 * TestHost.launcherDevice.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.ui.view.HomeItemView;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperSurfaceView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LauncherActivityTest {
    /**
     * The six home slot ids, slot 1 to slot 6.
     */
    private static final int[] SLOTS = {R.id.homeItemView_1, R.id.homeItemView_2, R.id.homeItemView_3,
            R.id.homeItemView_4, R.id.homeItemView_5, R.id.homeItemView_6};

    @Before
    public void setUp() throws Exception {
        TestHost.launcherDevice();
    }

    private static LauncherActivity start() {
        // setup runs create, start, resume and visible, so views and the wallpaper are ready on
        // return.
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void homeScreenPlaysTheDefaultVideoWithSixEmptySlotsAndFirstRunTips() {
        LauncherActivity activity = start();

        WallpaperSurfaceView surface = activity.findViewById(R.id.glSurfaceView);
        assertEquals(View.VISIBLE, surface.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wallpaper_bg).getVisibility());
        // The player is private to the surface view, so it is read by reflection; its current
        // media item is the asset video.
        SimpleExoPlayer player = ReflectionHelpers.getField(surface, "exoPlayer");
        assertEquals(Uri.parse("file:///android_asset/wallpapers_1080/1/1.mp4"),
                player.getCurrentMediaItem().playbackProperties.uri);
        for (int slot : SLOTS) {
            HomeItemView item = activity.findViewById(slot);
            // An empty slot shows an empty title.
            assertEquals("", item.getTitleView().getText().toString());
        }

        View tips = activity.findViewById(R.id.fragment_tips);
        TextView tipText = activity.findViewById(R.id.tv_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(activity.getString(R.string.home_tips_1), tipText.getText().toString());
        // Each DPAD_CENTER moves the tips on: the first press shows the second text, the second
        // press hides the panel.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(activity.getString(R.string.home_tips_2), tipText.getText().toString());
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.GONE, tips.getVisibility());

        // A second activity in the same test starts with the tips hidden, so having seen them
        // outlasts the first activity.
        assertEquals(View.GONE, start().findViewById(R.id.fragment_tips).getVisibility());
    }

    @Test
    public void aSavedImageCardIsWhatTheNextStartShows() throws Exception {
        // Index 3 is an image card: index 0 is the video and indices 1 to 7 are images.
        WallpaperCard image = AppApplication.getCards(TestHost.app()).get(3);
        AppApplication.saveWallpaperCardPreference(TestHost.app(), image);
        // The card is saved before freshProcess, so the next start must read it from what
        // saveWallpaperCardPreference stored.
        TestHost.freshProcess();

        LauncherActivity activity = start();

        // An image card shows the static background view and hides the video surface.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wallpaper_bg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.glSurfaceView).getVisibility());
        assertTrue(image.equalsWallpaper(AppApplication.getPreviewWallpaperCard(activity)));
    }

    @Test
    public void cardsAreTheScreensVideoThenSevenImagesThenTheUploads() throws Exception {
        File uploads = new File(TestHost.app().getFilesDir(), "image");
        assertTrue(uploads.mkdirs());
        assertTrue(new File(uploads, "mine.png").createNewFile());

        List<WallpaperCard> cards = AppApplication.getCards(TestHost.app());

        // One video, seven images and one upload make 9 cards.
        assertEquals(9, cards.size());
        assertEquals(WallpaperCard.Type.VIDEO, cards.get(0).getType());
        assertEquals("wallpapers_1080/1/1.mp4", cards.get(0).getPath());
        for (int i = 1; i <= 7; i++) {
            assertEquals(WallpaperCard.Type.IMAGE, cards.get(i).getType());
            assertEquals("images/" + i + ".png", cards.get(i).getPath());
        }
        assertEquals(WallpaperCard.Type.UPLOAD, cards.get(8).getType());
        // Upload cards carry the file's absolute path, while built-in cards carry paths relative
        // to the assets.
        assertEquals(new File(uploads, "mine.png").getAbsolutePath(), cards.get(8).getPath());
    }

    @Test
    public void aCrashShowsTheErrorScreenWhoseRestartOpensTheLauncher() {
        LauncherActivity home = start();
        // Calling the default handler directly delivers the exception as uncaught without throwing
        // it through the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash on the home screen"));

        Intent error = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(DefaultErrorActivity.class.getName(), error.getComponent().getClassName());
        // The crashed activity is finished while the error activity is started.
        assertTrue(home.isFinishing());
        DefaultErrorActivity screen = Robolectric.buildActivity(DefaultErrorActivity.class, error).setup().get();
        screen.findViewById(cat.ereza.customactivityoncrash.R.id.customactivityoncrash_error_activity_restart_button).performClick();
        // The error screen's restart button starts LauncherActivity again.
        assertEquals(LauncherActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
