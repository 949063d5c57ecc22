/*
 * Plays a looping, muted video wallpaper on a GL surface: ExoPlayer decodes the video and hands
 * frames to a GL renderer that initView picks from the device's OpenGL ES level. Creating the
 * surface or making the view visible starts the player, and destroying the surface or hiding the
 * view stops it, so a player exists only while the surface can draw. Each start picks a card and
 * reads its size and rotation with MediaMetadataRetriever. It passes those values and the new
 * player to the renderer before prepare, then begins playback. stopPlayer records the position in
 * progress, and a later start on an equal card seeks back to it.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.forest.bigdatasdk.util.SystemUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WallpaperSurfaceView extends GLSurfaceView {
    private final static String TAG = "WallpaperSurfaceView";

    private Context context;

    private SimpleExoPlayer exoPlayer = null;
    private MediaSource videoSource = null;
    private DefaultTrackSelector trackSelector = null;
    private WallpaperCard wallpaperCard = null;
    /**
     * Card that was current before the latest start; a start seeks to progress only when this
     * equals the new card.
     */
    private WallpaperCard oldWallpaperCard = null;

    /**
     * Assigned once in initView and never replaced, so every player start hands its video and
     * player to the same renderer.
     */
    private GLWallpaperRenderer renderer = null;

    /**
     * Overwritten only for metadata keys the retriever returns, so a missing key leaves the
     * previous video's value in place.
     */
    private int videoRotation = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Playback position in milliseconds, saved by stopPlayer only when the player was set to play.
     */
    private long progress = 0;

    public WallpaperSurfaceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public WallpaperSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }
    private void initView() {
        ActivityManager am = (ActivityManager) this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            throw new RuntimeException("Cannot get ActivityManager");
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x30000 is 3.0 and 0x20000 is 2.0.
        if (info.reqGlEsVersion >= 0x30000) {
            this.setEGLContextClientVersion(3);
            renderer = new GLES30WallpaperRenderer(this.context);
        }
        else if (info.reqGlEsVersion >= 0x20000) {
            // On a 2.x device, the build product property selects a separate renderer class when
            // it matches the name below; both branches use a version 2 context.
            String product = SystemUtil.getSystemProperties("ro.build.product", "");
            if (product.equalsIgnoreCase("Hi3751V350")) {
                this.setEGLContextClientVersion(2);
                renderer = new HisiGLES20WallpaperRenderer(this.context);
            } else {
                this.setEGLContextClientVersion(2);
                renderer = new GLES20WallpaperRenderer(this.context);
            }

        }
        else {
            // Thrown from the constructor, so the view cannot be built on devices below ES 2.0.
            throw new RuntimeException("Needs GLESv2 or higher");
        }
        // The client version must be set before setRenderer, which is why the renderer is chosen
        // first. Keeping the EGL context across onPause lets the renderer's GL objects survive the
        // pause and resume in onVisibilityChanged where the device allows it.
        this.setPreserveEGLContextOnPause(true);
        this.setRenderer(renderer);
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        int screenWidth = holder.getSurfaceFrame().width();
        int screenHeight = holder.getSurfaceFrame().height();
        String chip = SystemUtil.getSystemProperties("ro.stb.chip", "");
        int hangHeight = 0;
        if (chip.equalsIgnoreCase("RK3588S")) {
            hangHeight = 30;
        }
        // The renderer gets the surface size, with 30 pixels taken off the height when the chip
        // property matches; surfaceChanged applies the same rule so both paths agree.
        renderer.setScreenSize(screenWidth, screenHeight - hangHeight);
        // A new surface always starts a player; startPlayer first stops any player that is still
        // running.
        startPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        String chip = SystemUtil.getSystemProperties("ro.stb.chip", "");
        int hangHeight = 0;
        if (chip.equalsIgnoreCase("RK3588S")) {
            hangHeight = 30;
        }
        // Same height reduction as surfaceCreated, applied on every size change; for example, a
        // 1920x1080 surface on a matching chip gives the renderer 1920x1050.
        renderer.setScreenSize(w, h - hangHeight);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Releasing here means no player outlives the surface; the saved progress lets the next
        // surfaceCreated resume the same card.
        stopPlayer();
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On a device whose model matches this string, visibility changes leave the player and the
        // GL thread alone.
        if(!(SystemUtils.getKeyProductModel().equalsIgnoreCase("Q5022"))){
            boolean isShow = (visibility == VISIBLE);
            // Nothing is done until initView has set the renderer.
            if(this.renderer != null){
                if (isShow) {
                    // The GL thread resumes before the player starts, so frames have a running
                    // renderer; when hiding, the player stops before the GL thread pauses.
                    onResume();
                    startPlayer();
                }else{
                    stopPlayer();
                    onPause();
                }
            }
        }
    }

    /**
     * Only a null check; problems with the card's file show up later in getVideoMetadata.
     */
    private boolean checkWallpaperCardValid(){
        if (wallpaperCard == null) {
            return false;
        }
        return true;
    }

    private void loadWallpaperCard() {
        // Remembers the outgoing card so startPlayer can tell whether the same wallpaper is being
        // restarted.
        this.oldWallpaperCard = this.wallpaperCard;
        this.wallpaperCard = AppApplication.getPreviewWallpaperCard(this.getContext());
        if (!checkWallpaperCardValid()) {
            // Falls back to the first card when no preview card is set. If the list is empty or
            // its first entry is null, the toast is shown and the RuntimeException escapes through
            // startPlayer to its caller, such as surfaceCreated.
            List<WallpaperCard> cards = AppApplication.getCards(context);
            if (!cards.isEmpty() && cards.get(0) != null) {
                this.wallpaperCard = cards.get(0);
            } else {
                this.wallpaperCard = null;
                Toast.makeText(context, R.string.default_failed, Toast.LENGTH_LONG).show();
                throw new RuntimeException("Failed to fallback to internal wallpaper");
            }
        }
    }
    private void getVideoMetadata(WallpaperCard card) throws Exception {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Log.d(TAG, "Getting video metadata for " + card.getPath());
        String rotationStr;
        String widthStr;
        String heightStr;
        try {
            switch (card.getType()) {
                case VIDEO:
                    // Paths starting with "wallpapers" are opened as assets through a descriptor
                    // with an offset and length; any other path must exist on disk, otherwise an
                    // IOException is thrown.
                    if (card.getPath().startsWith("wallpapers")) {
                        AssetFileDescriptor afd = this.getContext().getAssets().openFd(card.getPath());
                        mediaMetadataRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                        afd.close();
                    } else {
                        if (!new File(card.getPath()).exists()) {
                            throw new IOException("File not found");
                        }
                        mediaMetadataRetriever.setDataSource(card.getPath());
                    }
                    break;
                default:
                    break;
            }
            // Any key can come back null; a non-numeric value makes parseInt throw after release,
            // and the callers catch that like any other Exception.
            rotationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            widthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            heightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } finally {
            // Released in finally so the retriever is freed even when opening the source throws.
            mediaMetadataRetriever.release();
        }
        if (rotationStr != null) this.videoRotation = Integer.parseInt(rotationStr);
        if (widthStr != null) this.videoWidth = Integer.parseInt(widthStr);
        if (heightStr != null) this.videoHeight = Integer.parseInt(heightStr);
    }
    /**
     * Switches to the given card. Any running player is stopped first, so progress belongs to the
     * outgoing card. A null card, or a metadata failure (which also shows a toast), leaves no
     * player.
     */
    public void startPlayer(WallpaperCard card){
        if (exoPlayer != null) {
            stopPlayer();
        }
        this.oldWallpaperCard = this.wallpaperCard;
        this.wallpaperCard = card;
        if (!checkWallpaperCardValid()) {
            return;
        }
        try {
            getVideoMetadata(wallpaperCard);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.default_failed, Toast.LENGTH_LONG).show();
            return;
        }
        trackSelector = new DefaultTrackSelector();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        // Volume zero plus the audio-renderer loop below keep the wallpaper silent.
        exoPlayer.setVolume(0f);
        // Mute the wallpaper by disabling every audio renderer
        for (int i = 0; i < exoPlayer.getRendererCount(); i++) {
            // Each change builds on the selector's current parameters, so disabling one audio
            // renderer keeps the earlier ones disabled.
            if (exoPlayer.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                this.trackSelector.setParameters(this.trackSelector.buildUponParameters().setRendererDisabled(i, true));
            }
        }
        // Loops the single source with no end.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "xyz.alynx.livewallpaper"));
        videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(wallpaperCard.getUri());
        // Size, rotation and the player are handed to the renderer before prepare, so they are in
        // place before the player begins loading the video.
        renderer.setVideoSizeAndRotation(videoWidth, videoHeight, videoRotation);
        renderer.setSourcePlayer(exoPlayer);
        exoPlayer.prepare(videoSource);
        // For example, stopping card A at 42000 ms and then starting card A again seeks to 42000,
        // while starting card B plays from the beginning.
        if(oldWallpaperCard != null && oldWallpaperCard.equals(card)){
            exoPlayer.seekTo(progress);
        }
        exoPlayer.setPlayWhenReady(true);
    }
    /**
     * Same sequence as startPlayer(WallpaperCard), except the card comes from loadWallpaperCard,
     * which can throw when no card is available.
     */
    public void startPlayer() {
        if (exoPlayer != null) {
            stopPlayer();
        }
        Utils.debug(TAG, "Player starting");
        loadWallpaperCard();

        if (!checkWallpaperCardValid()) {
            return;
        }
        try {
            getVideoMetadata(wallpaperCard);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.default_failed, Toast.LENGTH_LONG).show();
            return;
        }
        trackSelector = new DefaultTrackSelector();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        exoPlayer.setVolume(0f);
        // Mute the wallpaper by disabling every audio renderer
        for (int i = 0; i < exoPlayer.getRendererCount(); i++) {
            if (exoPlayer.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                this.trackSelector.setParameters(this.trackSelector.buildUponParameters().setRendererDisabled(i, true));
            }
        }
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.sydelix.wallpaperlauncher"));
        videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(wallpaperCard.getUri());
        Log.d(TAG, "wallpaperCard.getUri()=" +wallpaperCard.getUri() );
        renderer.setVideoSizeAndRotation(videoWidth, videoHeight, videoRotation);
        renderer.setSourcePlayer(exoPlayer);
        exoPlayer.prepare(videoSource);
        // The check uses equals against the card loaded before, so reloading the same preview card
        // resumes at progress.
        if(oldWallpaperCard != null && oldWallpaperCard.equals(wallpaperCard)){
            exoPlayer.seekTo(progress);
        }
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Can be called with no player; the references are cleared either way, so the next start
     * builds a fresh player and selector.
     */
    public void stopPlayer() {
        if (exoPlayer!= null) {
            // The position is read only when playback was requested; a paused player is released
            // without updating progress, so the previous value stays.
            if (exoPlayer.getPlayWhenReady()) {
                Utils.debug(TAG, "Player stopping");
                exoPlayer.setPlayWhenReady(false);
                // Read before stop and release, while the player still holds the position.
                progress = exoPlayer.getCurrentPosition();
                exoPlayer.stop();
            }
            exoPlayer.release();
            exoPlayer = null;
        }
        videoSource = null;
        trackSelector = null;
    }

}
