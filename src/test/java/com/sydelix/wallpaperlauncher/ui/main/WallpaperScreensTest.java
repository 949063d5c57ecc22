/*
 * Drives the wallpaper screens from end to end. Covered are the hub with its three tiles, choosing
 * an image for the home screen, downloading and playing server videos, uploading USB images, and
 * the settings actions. The screens share state through static AppApplication calls (download
 * list, preview card, upload cards), through the files directory and through external storage.
 * Tests therefore build WallpaperActivity first whenever a later screen needs the download list it
 * loads. settle, waitUntil and laidOutItems from TestHost run pending work and lay lists out, so
 * that tiles exist before they are clicked.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import static com.sydelix.wallpaperlauncher.TestHost.settle;
import static com.sydelix.wallpaperlauncher.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.entity.DownloadInfo;
import com.sydelix.wallpaperlauncher.ui.view.WallpaperItemView;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WallpaperScreensTest {
    /**
     * Gives a fresh folder for each test, used as the root of a USB volume and removed afterwards.
     */
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestHost.launcherDevice();
    }

    /**
     * settle(300) lets pending UI work run before the list is read. laidOutItems then lays the
     * list out at 1920 by 300 and returns the items that come out. Callers fetch items again after
     * clicks, because the list may rebind its views.
     */
    private static List<WallpaperItemView> items(Activity activity) {
        settle(300);
        RecyclerView list = activity.findViewById(R.id.wallpaper_list);
        return TestHost.laidOutItems(list, 1920, 300);
    }

    private static String title(View item) {
        return item.<TextView>findViewById(R.id.home_item_title).getText().toString();
    }

    @Test
    public void theWallpaperScreenHasItsTilesPreviewsAndKeepsTheDownloadList() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and loads are
        // in place.
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();

        WallpaperItemView mine = activity.findViewById(R.id.homeItemView_upload);
        WallpaperItemView video = activity.findViewById(R.id.homeItemView_video);
        WallpaperItemView image = activity.findViewById(R.id.homeItemView_image);
        assertEquals(activity.getString(R.string.mine_upload), title(mine));
        assertEquals(activity.getString(R.string.video), title(video));
        assertEquals(activity.getString(R.string.image), title(image));
        assertEquals(WallpaperCard.Type.VIDEO, video.getWallpaperCard().getType());
        assertEquals(WallpaperCard.Type.IMAGE, image.getWallpaperCard().getType());

        ImageView background = activity.findViewById(R.id.wallpaper_bg);
        // The drawable is cleared first, so the wait below can only pass once focusing the image
        // tile has loaded a new background.
        background.setImageDrawable(null);
        image.requestFocus();
        waitUntil(() -> background.getDrawable() != null);

        // The hub loads the download list in the background. The wait holds until it has one
        // entry, whose name is then checked.
        waitUntil(() -> AppApplication.getDownloadInfos().size() == 1);
        assertEquals("极光", AppApplication.getDownloadInfos().get(0).getName());

        // Clicking the video tile opens WallpaperVideoActivity.
        video.performClick();
        assertEquals(WallpaperVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingAnImageMakesItTheWallpaperTheHomeScreenShows() {
        // Before any image is chosen, the home screen shows its glSurfaceView.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.glSurfaceView).getVisibility());

        Intent intent = new Intent(TestHost.app(), WallpaperImageActivity.class)
                .putExtra("title", "图片").putExtra("type", WallpaperCard.Type.IMAGE.ordinal());
        // The image screen is built from an intent carrying a title and the IMAGE type ordinal. It
        // lists seven tiles, and the third (index 2) maps to images/3.png. Clicking it toasts
        // success and stores it as the preview card.
        WallpaperImageActivity images = Robolectric.buildActivity(WallpaperImageActivity.class, intent).setup().get();
        List<WallpaperItemView> items = items(images);
        assertEquals(7, items.size());
        items.get(2).performClick();
        assertEquals("设置背景成功", ShadowToast.getTextOfLatestToast());
        assertEquals("images/3.png", AppApplication.getPreviewWallpaperCard(images).getPath());

        // onResume is called directly, so the home screen reads the new preview card again. It
        // then shows the wallpaper_bg image and hides the GL surface.
        home.onResume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.wallpaper_bg).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.glSurfaceView).getVisibility());

        // Opened with the UPLOAD type ordinal and no title, the image screen shows wallpaper_tip
        // here.
        Intent uploads = new Intent(TestHost.app(), WallpaperImageActivity.class)
                .putExtra("type", WallpaperCard.Type.UPLOAD.ordinal());
        WallpaperImageActivity mine = Robolectric.buildActivity(WallpaperImageActivity.class, uploads).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.wallpaper_tip).getVisibility());
    }

    /**
     * Builds the path where a finished download is expected: downloadVideo/<md5>.mp4 under
     * external storage. An md5 of "abc", for example, gives downloadVideo/abc.mp4.
     */
    private static File downloaded(DownloadInfo info) {
        return new File(Environment.getExternalStorageDirectory(), "downloadVideo/" + info.getMd5() + ".mp4");
    }

    @Test
    public void aServerVideoDownloadsIsCheckedAndThenPlays() throws Exception {
        // The hub is built first because it loads the download list that the video screen then
        // reads.
        WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        waitUntil(() -> AppApplication.getDownloadInfos().size() == 1);
        DownloadInfo info = AppApplication.getDownloadInfos().get(0);

        WallpaperVideoActivity activity = Robolectric.buildActivity(WallpaperVideoActivity.class).setup().get();
        List<WallpaperItemView> items = items(activity);
        // There are two tiles: the local wallpapers_1080/1/1.mp4 first, and the server entry at
        // index 1.
        assertEquals(2, items.size());
        assertEquals("wallpapers_1080/1/1.mp4", items.get(0).getWallpaperCard().getPath());

        // Swapping "aurora" for "gone" in the URL makes the first download fail, and the entry's
        // progress becomes -1. The URL is then restored for the real download.
        String url = info.getLivingWallPaper();
        info.setLivingWallPaper(url.replace("aurora", "gone"));
        items.get(1).performClick();
        waitUntil(() -> info.getProgress() == -1);
        info.setLivingWallPaper(url);
        items = items(activity);
        items.get(1).performClick();
        // While the download runs, the tile title ends with downloading_tips. When it finishes, a
        // toast made of the name plus download_sucess appears, and the file length equals the
        // entry's fileSize.
        assertTrue(title(items.get(1)).endsWith(activity.getString(R.string.downloading_tips)));
        waitUntil(() -> (info.getName() + activity.getString(R.string.download_sucess)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(info.getFileSize(), downloaded(info).length());

        items = items(activity);
        // Clicking a finished entry makes the downloaded file the preview card. The player, read
        // by reflection from the GL view's exoPlayer field, plays that file's URI.
        items.get(1).performClick();
        WallpaperCard chosen = AppApplication.getPreviewWallpaperCard(activity);
        assertEquals(downloaded(info).getPath(), chosen.getPath());
        SimpleExoPlayer player = ReflectionHelpers.getField(activity.findViewById(R.id.glSurfaceView), "exoPlayer");
        assertEquals(Uri.fromFile(downloaded(info)), player.getCurrentMediaItem().playbackProperties.uri);
    }

    @Test
    public void aSecondClickWaitsAndADownloadThatFailsItsMd5CheckIsDeleted() throws Exception {
        // The real video bytes are served from a local MockWebServer. throttleBody sends 256 bytes
        // every 100 ms, so 25,600 bytes take about 10 s, and the download is still running when
        // the second click arrives.
        byte[] video = Files.readAllBytes(new File("stubs/server/data/files/wallpapers/aurora.mp4").toPath());
        MockWebServer slow = new MockWebServer();
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths ending in .mp4 get the body. The preview image and anything else get
                // 404.
                return request.getPath().endsWith(".mp4")
                        ? new MockResponse().setBody(new Buffer().write(video)).throttleBody(256, 100, TimeUnit.MILLISECONDS)
                        : new MockResponse().setResponseCode(404);
            }
        });
        slow.start();
        // The hub is set up before the download list is replaced, so the video screen built next
        // lists this single entry.
        Robolectric.buildActivity(WallpaperActivity.class).setup();
        DownloadInfo info = new DownloadInfo();
        info.setName("坏的");
        info.setLivingWallPaper(slow.url("/aurora.mp4").toString());
        info.setPreviewUrl(slow.url("/aurora.png").toString());
        // The download is checked against this md5 and file size, and this test expects the md5
        // check to fail.
        info.setMd5("00000000000000000000000000000000");
        info.setFileSize(video.length);
        List<DownloadInfo> infos = new ArrayList<>();
        infos.add(info);
        AppApplication.setDownloadInfos(infos);

        WallpaperVideoActivity activity = Robolectric.buildActivity(WallpaperVideoActivity.class).setup().get();
        // Two clicks in a row: the second only toasts downloading and does not start a second
        // download.
        items(activity).get(1).performClick();
        items(activity).get(1).performClick();
        assertEquals(activity.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        // After the failure toast, the partial file has been deleted and progress is -1.
        waitUntil(() -> ("坏的" + activity.getString(R.string.download_fail)).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(downloaded(info).exists());
        assertEquals(-1, info.getProgress());
        slow.shutdown();
    }

    @Test
    public void imagesOnTheUsbVolumeAreUploadedIntoMyUploads() throws Exception {
        // Writes two images and one text file. Only the png and jpg are expected to be listed.
        File usb = temporary.newFolder("usb");
        for (String name : new String[] {"a.png", "b.jpg", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(usb, name))) {
                out.write(name.getBytes());
            }
        }
        // usbVolume registers the folder as the mounted USB volume. The hub is set up afterwards,
        // so the upload screen has the shared app state it reads.
        TestHost.usbVolume(usb);
        Robolectric.buildActivity(WallpaperActivity.class).setup();

        ShowUsbActivity activity = Robolectric.buildActivity(ShowUsbActivity.class).setup().get();
        // Lays the USB list out at 1920 by 1000. Clicking both images selects them, and the
        // counter shows select_pic formatted with 2.
        List<View> images = TestHost.laidOutItems(activity.findViewById(R.id.app_recycler_view), 1920, 1000);
        assertEquals(2, images.size());
        images.get(0).performClick();
        images.get(1).performClick();
        assertEquals(activity.getString(R.string.select_pic, 2),
                ((TextView) activity.findViewById(R.id.select_app)).getText().toString());

        // Uploading runs in the background and finishes the screen, hence the wait. The files then
        // sit under files/image by their own names, and the upload cards count 2.
        activity.findViewById(R.id.upload_button).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        File uploads = new File(activity.getFilesDir(), "image");
        assertTrue(new File(uploads, "a.png").exists());
        assertTrue(new File(uploads, "b.jpg").exists());
        assertEquals(2, AppApplication.getUploadCards(activity).size());
    }

    @Test
    public void withNoUsbVolumeOrNoImageTheUploadScreenCloses() throws Exception {
        // With no volume, the screen finishes at once with not_find_usb. With a volume that holds
        // no image, it finishes with not_find_file.
        TestHost.usbVolume(null);
        ShowUsbActivity none = Robolectric.buildActivity(ShowUsbActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.not_find_usb), ShadowToast.getTextOfLatestToast());

        TestHost.usbVolume(temporary.newFolder("empty"));
        ShowUsbActivity empty = Robolectric.buildActivity(ShowUsbActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(empty.getString(R.string.not_find_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperSettingsClearUploadsResetTheHomeAppAndToggleBootStart() throws Exception {
        // One upload is seeded before the hub is built, so the upload cards start at 1.
        File uploads = new File(TestHost.app().getFilesDir(), "image");
        assertTrue(uploads.mkdirs());
        assertTrue(new File(uploads, "mine.png").createNewFile());
        Robolectric.buildActivity(WallpaperActivity.class).setup();
        assertEquals(1, AppApplication.getUploadCards(TestHost.app()).size());
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ComponentName launcher = new ComponentName(TestHost.app(), LauncherActivity.class);
        // Makes LauncherActivity the preferred home, so the reset has a preference to clear.
        TestHost.app().getPackageManager().addPreferredActivity(home, 0, new ComponentName[] {launcher}, launcher);

        WallpaperSettingActivity activity = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
        // Clear empties files/image and the upload cards.
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals(0, uploads.list().length);
        assertEquals(0, AppApplication.getUploadCards(activity).size());

        // Reset leaves no preferred activity at all, read back with a null package.
        activity.findViewById(R.id.reset_button).performClick();
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> activities = new ArrayList<>();
        activity.getPackageManager().getPreferredActivities(filters, activities, null);
        assertTrue(activities.isEmpty());

        // The reboot toggle starts off. A click turns the text to reboot_on and stores true under
        // is_reboot_start. The second read uses true as its default, so it passes only if false
        // was actually stored.
        TextView reboot = activity.findViewById(R.id.reboot_button_text);
        assertEquals(activity.getString(R.string.reboot_off), reboot.getText().toString());
        activity.findViewById(R.id.reboot_button).performClick();
        assertEquals(activity.getString(R.string.reboot_on), reboot.getText().toString());
        assertTrue(activity.getSharedPreferences("options", 0).getBoolean("is_reboot_start", false));
        activity.findViewById(R.id.reboot_button).performClick();
        assertFalse(activity.getSharedPreferences("options", 0).getBoolean("is_reboot_start", true));
    }
}
