/*
 * On start, sets up logging, the crash screen and the data-report SDK, records the screen size and
 * resets the launcher counter. After that it acts as a static holder of shared wallpaper state.
 * getCards builds the card list lazily from one video card, seven bundled images and the uploaded
 * files, and the type filters read that list directly. The preview card is loaded from
 * SharedPreferences on first request and written back by saveWallpaperCardPreference.
 * refreshWallpaperBlur decodes its image on one background thread into the small blurred bitmap
 * held in wallpaperBlur.
 */
package com.sydelix.wallpaperlauncher.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.forest.bigdatasdk.ForestDataReport;
import com.forest.bigdatasdk.model.ForestInitParam;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.entity.DownloadInfo;
import com.sydelix.wallpaperlauncher.ui.main.LauncherActivity;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;
import com.sydelix.wallpaperlauncher.utils.FastBlurUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.crash.CaocConfig;
import me.goldze.mvvmhabit.utils.KLog;

public class AppApplication extends BaseApplication {

    private static final String TAG = "AppApplication";
    /**
     * The app id passed to the data-report SDK in initDataReport.
     */
    private static final int SDK_ID = 10029; //sdkId
    /**
     * Set once in onCreate. initVideoList uses the width to choose between the two bundled videos.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * A single-thread executor runs submitted tasks one at a time in submission order, which keeps
     * blur refreshes serialized.
     */
    private static final ExecutorService backgroundThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Stays null until getCards first builds it. initUploadList later replaces only its UPLOAD
     * entries.
     */
    private static List<WallpaperCard> cards = null;
    public static final String OPTIONS_PREF = "options";
    public static final String SLIDE_WALLPAPER_KEY = "slideWallpaper";
    /**
     * Cached preview card. Null means it has not been loaded yet, or nothing complete was stored
     * in preferences.
     */
    private static WallpaperCard previewWallpaperCard = null;
    public static final String CURRENT_CARD_PREF = "currentWallpaperCard";
    /**
     * Written only by refreshWallpaperBlur's background task, and null until a decode first
     * succeeds.
     */
    public static Bitmap wallpaperBlur;
    public static int launcherCount;

    /**
     * Starts empty. The setter swaps in the caller's list object instead of copying its elements.
     */
    private static List<DownloadInfo> downloadInfos = new ArrayList<>();

    /**
     * Set to true by every saveWallpaperCardPreference call, and nothing in this class resets it.
     */
    public static boolean isChange = false;
    public static List<DownloadInfo> getDownloadInfos() {
        return downloadInfos;
    }

    public static void setDownloadInfos(List<DownloadInfo> downloadInfos) {
        AppApplication.downloadInfos = downloadInfos;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        KLog.init(true);
        initCrash();
        initDataReport();

        // Dimensions of the display at startup. This class does not update them afterwards.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        KLog.i(TAG, "initScreenSize screenWidth:" + screenWidth + " screenHeight:" + screenHeight);

        launcherCount = 0;
    }

    public void initDataReport(){
        // Any exception from SDK setup is caught and printed, so application start continues
        // without data reporting.
        try {

            ForestInitParam forestInitParam = new ForestInitParam();
            forestInitParam.setAppId(SDK_ID);
            forestInitParam.setAppKey("YOUR_FOREST_APP_KEY");
            forestInitParam.setChannel("sydelix");
            ForestDataReport.getInstance().initDataSdk(this, forestInitParam);
            ForestDataReport.getInstance().setNeedDebug(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ExecutorService getBackgroundThreadPool() {
        return backgroundThreadPool;
    }


    /**
     * Configures the library crash handler so it shows error details and a restart button, tracks
     * activities and restarts into LauncherActivity.
     */
    private void initCrash() {
        //设置该CrashHandler为程序的默认处理器
        CaocConfig.Builder.create()
                //背景模式
                .backgroundMode(0)
                //是否启动全局异常捕获
                .enabled(true)
                //是否显示错误详细信息
                .showErrorDetails(true)
                //是否显示重启按钮
                .showRestartButton(true)
                //是否跟踪Activity
                .trackActivities(true)
                //崩溃的间隔时间(毫秒)
                .minTimeBetweenCrashesMs(2000)
                //错误图标
                .errorDrawable(R.mipmap.ic_launcher)
                //重新启动后的activity
                .restartActivity(LauncherActivity.class)
                .apply();

    }

    /**
     * Not synchronized. The first caller's context is the one used to scan the upload directory.
     */
    public static List<WallpaperCard> getCards(Context context) {
        if (cards == null) {
            initCards(context);
        }
        return cards;
    }

    /**
     * The context is unused. The loop reads cards directly, so getCards must have run first or
     * this throws a NullPointerException.
     */
    public static List<WallpaperCard> getVideoCards(Context context) {
        List<WallpaperCard> videoCards = new ArrayList<>();

        for (WallpaperCard card: cards) {
            if (card.getType() == WallpaperCard.Type.VIDEO)
                videoCards.add(card);
        }
        return videoCards;
    }

    public static List<WallpaperCard> getImageCards(Context context) {
        List<WallpaperCard> imageCards = new ArrayList<>();

        for (WallpaperCard card: cards) {
            if (card.getType() == WallpaperCard.Type.IMAGE)
                imageCards.add(card);
        }
        return imageCards;
    }



    /**
     * Has the same precondition as the other filters. Upload cards reflect only the most recent
     * initUploadList scan.
     */
    public static List<WallpaperCard> getUploadCards(Context context) {
        List<WallpaperCard> uploadCards = new ArrayList<>();

        for (WallpaperCard card: cards) {
            if (card.getType() == WallpaperCard.Type.UPLOAD)
                uploadCards.add(card);
        }
        return uploadCards;
    }


    /**
     * Returns false while no preview card is cached, because unlike getPreviewWallpaperCard it
     * never loads one from preferences.
     */
    public static boolean isCurrentWallpaperCard(WallpaperCard card) {
        return previewWallpaperCard != null && card.equalsWallpaper(previewWallpaperCard);
    }

    /**
     * Matches on type and on the name ignoring case, so an IMAGE card named "Lake" matches an
     * IMAGE preview named "lake".
     */
    public static boolean isSimilarWallpaperCard(WallpaperCard card) {
        return previewWallpaperCard != null && card.getType() == previewWallpaperCard.getType() && card.getName().equalsIgnoreCase(previewWallpaperCard.getName());
    }

    /**
     * If preferences lack a name, path or thumbnail, the cache stays null and the next call tries
     * the load again.
     */
    public static WallpaperCard getPreviewWallpaperCard(Context context) {
        if (previewWallpaperCard == null)
            previewWallpaperCard = loadWallpaperCardPreference(context);
        return previewWallpaperCard;
    }

    /**
     * Only replaces the cached card. It neither writes preferences nor refreshes wallpaperBlur.
     */
    public static void setPreviewWallpaperCard(WallpaperCard previewWallpaperCard) {
        AppApplication.previewWallpaperCard = previewWallpaperCard;
    }




    /**
     * Each call runs on the single background thread, so refreshes run in order and the last one
     * reads the newest preview card. wallpaperBlur is replaced only after a bitmap decodes, so
     * readers keep seeing the previous blur until then, and forever if decoding fails.
     */
    public static void refreshWallpaperBlur() {
        backgroundThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previewWallpaperCard != null){
                        if (previewWallpaperCard.getType() == WallpaperCard.Type.IMAGE || previewWallpaperCard.getType() == WallpaperCard.Type.VIDEO) {

                            Bitmap bitmap;
                            // Thumbnails beginning with "wallpapers" or "images" are asset paths,
                            // as built in initVideoList and initImageList, so "images/3.png" is
                            // read from assets. Any other value is treated as a file path.
                            if (previewWallpaperCard.getThumbnail().startsWith("wallpapers") || previewWallpaperCard.getThumbnail().startsWith("images")) {
                                // try-with-resources closes the asset stream. A missing asset
                                // throws an IOException, which the outer catch prints while the
                                // old blur stays in place.
                                try (InputStream in = AppApplication.getInstance().getAssets().open(previewWallpaperCard.getThumbnail())) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }
                            } else {
                                //本地读取背景图
                                bitmap = BitmapFactory.decodeFile(previewWallpaperCard.getThumbnail());
                            }

                            if (bitmap == null){
                                Log.e("refreshWallpaperBlur","bitmap is null");
                                return;
                            }

                            // Scaling to 384x216 first means the radius-10 blur always runs on the
                            // same small size, whatever the source resolution.
                            Bitmap bitmapTmp = Bitmap.createScaledBitmap(bitmap, 384, 216, true);
                            if (bitmapTmp != null){
                                wallpaperBlur = FastBlurUtil.doBlur(bitmapTmp, 10, false);
                            }else{
                                wallpaperBlur = FastBlurUtil.doBlur(bitmap, 10, false);
                            }
                        } else if (previewWallpaperCard.getType() == WallpaperCard.Type.UPLOAD) {
                            // path是完整路径
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Uses getPath rather than the thumbnail. For cards built by
                                // initUploadList the two hold the same absolute path.
                                Path path = Paths.get(previewWallpaperCard.getPath());
                                Bitmap bitmap;
                                try (InputStream in = Files.newInputStream(path)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }

                                if (bitmap == null){
                                    Log.e("refreshWallpaperBlur","bitmap is null");
                                    return;
                                }

                                Bitmap bitmapTmp = Bitmap.createScaledBitmap(bitmap, 384, 216, true);
                                if (bitmapTmp != null){
                                    wallpaperBlur = FastBlurUtil.doBlur(bitmapTmp, 10, false);
                                }else{
                                    wallpaperBlur = FastBlurUtil.doBlur(bitmap, 10, false);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Stores the card's name, path, thumbnail and type as a string. apply() writes to disk
     * asynchronously. The cached previewWallpaperCard is not changed here.
     */
    public static void saveWallpaperCardPreference(Context context, WallpaperCard card) {
        isChange = true;
        SharedPreferences.Editor editor = context.getSharedPreferences(CURRENT_CARD_PREF, Context.MODE_PRIVATE).edit();
        editor.putString("name", card.getName());
        editor.putString("path", card.getPath());
        switch (card.getType()) {
            case UPLOAD: editor.putString("type", "UPLOAD");
                break;
            case IMAGE:editor.putString("type","IMAGE");
                break;
            case VIDEO: editor.putString("type", "VIDEO");
                break;
        }
        editor.putString("thumbnail", card.getThumbnail());
        editor.apply();
    }

    /**
     * Returns null unless the name, path and thumbnail were all stored.
     */
    private static WallpaperCard loadWallpaperCardPreference(Context context) {
        SharedPreferences pref = context.getSharedPreferences(CURRENT_CARD_PREF, Context.MODE_PRIVATE);
        String name = pref.getString("name", null);
        String path = pref.getString("path", null);
        String thumbnail = pref.getString("thumbnail", null);

        if (name != null && path != null && thumbnail != null) {
            // A missing or unrecognised type string falls back to UPLOAD, and only "VIDEO" or
            // "IMAGE" select those types.
            WallpaperCard.Type type = WallpaperCard.Type.UPLOAD;
            if (Objects.equals(pref.getString("type", null), "VIDEO"))
                type = WallpaperCard.Type.VIDEO;
            else if (Objects.equals(pref.getString("type", null), "IMAGE")){
                type = WallpaperCard.Type.IMAGE;
            }

            if (path.startsWith("wallpapers") || path.startsWith("images"))
                return new WallpaperCard(name, path, Uri.parse("file:///android_asset/" + path), type, thumbnail);
            else
                return new WallpaperCard(name, path, Uri.fromFile(new File(path)), type, thumbnail);
        } else {
            return null;
        }
    }

    /**
     * Cards are added in video, image, upload order, so the video card, when present, comes first.
     */
    private static void initCards(Context context) {
        cards = new ArrayList<>();
        initVideoList(context);
        initImageList(context);
        initUploadList(context);
    }


    private static void initVideoList(Context context) {
        // At API 23 or lower, no video card is added.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Android 6及以下视频卡片是隐藏的
            return;
        }

        // A width of exactly 1920 still picks the 1080 variant, while a width of 3840 picks the
        // other one.
        if(screenWidth<=1920){
            cards.add(new WallpaperCard(
                    "海边沙滩",
                    "wallpapers_1080/1/1.mp4",
                    Uri.parse("file:///android_asset/wallpapers_1080/1/1.mp4"),
                    WallpaperCard.Type.VIDEO, "wallpapers_1080/1/1.png"));
        }else{
            cards.add(new WallpaperCard(
                    "碧海浪语",
                    "wallpapers/1/1.mp4",
                    Uri.parse("file:///android_asset/wallpapers/1/1.mp4"),
                    WallpaperCard.Type.VIDEO, "wallpapers/1/1.png"));
        }
    }

    /**
     * Seven bundled images, each using its own asset as the thumbnail.
     */
    private static void initImageList(Context context){
        cards.add(new WallpaperCard(
                "草地",
                "images/1.png",
                Uri.parse("file:///android_asset/images/1.png"),
                WallpaperCard.Type.IMAGE, "images/1.png"));
        cards.add(new WallpaperCard(
                "大海",
                "images/2.png",
                Uri.parse("file:///android_asset/images/2.png"),
                WallpaperCard.Type.IMAGE, "images/2.png"));
        cards.add(new WallpaperCard(
                "海浪",
                "images/3.png",
                Uri.parse("file:///android_asset/images/3.png"),
                WallpaperCard.Type.IMAGE, "images/3.png"));
        cards.add(new WallpaperCard(
                "湖面",
                "images/4.png",
                Uri.parse("file:///android_asset/images/4.png"),
                WallpaperCard.Type.IMAGE, "images/4.png"));
        cards.add(new WallpaperCard(
                "山水",
                "images/5.png",
                Uri.parse("file:///android_asset/images/5.png"),
                WallpaperCard.Type.IMAGE, "images/5.png"));
        cards.add(new WallpaperCard(
                "湿地",
                "images/6.png",
                Uri.parse("file:///android_asset/images/6.png"),
                WallpaperCard.Type.IMAGE, "images/6.png"));
        cards.add(new WallpaperCard(
                "雪山",
                "images/7.png",
                Uri.parse("file:///android_asset/images/7.png"),
                WallpaperCard.Type.IMAGE, "images/7.png"));
    }


    /**
     * Removes the existing UPLOAD cards before rescanning, so repeated calls do not add
     * duplicates. cards must already exist.
     */
    public static void initUploadList(Context context) {
        List<WallpaperCard> uploadCards = new ArrayList<>();

        for (WallpaperCard card: cards) {
            if (card.getType() == WallpaperCard.Type.UPLOAD)
                uploadCards.add(card);
        }
        cards.removeAll(uploadCards);

        // Uploaded wallpapers are files in the "image" folder under the app's private files
        // directory.
        File root = new File(context.getFilesDir() + "/image");

        if(root.exists()){
            for(File file:root.listFiles()){
                // Each file becomes a card named after the file, with the path and thumbnail both
                // set to its absolute path.
                cards.add(new WallpaperCard(
                        file.getName(),
                        file.getAbsolutePath(),
                        Uri.parse("file://" + file.getAbsolutePath()),
                        WallpaperCard.Type.UPLOAD, file.getAbsolutePath()));
            }
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
