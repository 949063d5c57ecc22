/*
 * Holds one wallpaper's display data. For cards built from a DownloadInfo it also keeps that
 * record, and getDownloadInfo stays null for the other constructor. Identity is type plus path:
 * equals, hashCode and equalsWallpaper use only those two fields. isCurrent and isSimilar defer to
 * AppApplication's record of the home-screen wallpaper.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.net.Uri;

import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.entity.DownloadInfo;

import java.util.Objects;

/**
 * A wallpaper: a built-in video or image (path under the assets), an uploaded image, or a video
 * downloaded from the server. A card made from a DownloadInfo is one not yet downloaded: its uri is
 * the video's URL and its thumbnail the preview's.
 */
public class WallpaperCard {
    public enum Type {VIDEO, IMAGE, UPLOAD}

    private final String name;
    private final String path;
    private final Uri uri;
    private final Type type;
    private final String thumbnail;
    private final DownloadInfo downloadInfo;

    public WallpaperCard(String name, String path, Uri uri, Type type, String thumbnail) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.type = type;
        this.thumbnail = thumbnail;
        this.downloadInfo = null;
    }

    public WallpaperCard(DownloadInfo downloadInfo) {
        this.name = downloadInfo.getName();
        // For a download, path and uri both hold the video URL. Such a card therefore equals
        // another VIDEO card only when the URL strings match.
        this.path = downloadInfo.getLivingWallPaper();
        this.uri = Uri.parse(downloadInfo.getLivingWallPaper());
        this.type = Type.VIDEO;
        this.thumbnail = downloadInfo.getPreviewUrl();
        this.downloadInfo = downloadInfo;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public Type getType() {
        return type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /** The same wallpaper: same type and path. */
    public boolean equalsWallpaper(WallpaperCard other) {
        // Name, uri and thumbnail are ignored. Two null paths count as equal through
        // Objects.equals.
        return other != null && type == other.type && Objects.equals(path, other.path);
    }

    /** Whether this is the wallpaper that the home screen shows. */
    public boolean isCurrent() {
        return AppApplication.isCurrentWallpaperCard(this);
    }

    /** Whether this has the type and name of the wallpaper that the home screen shows. */
    public boolean isSimilar() {
        return AppApplication.isSimilarWallpaperCard(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WallpaperCard && equalsWallpaper((WallpaperCard) o);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so cards behave correctly as map keys
        // and set members.
        return Objects.hash(type, path);
    }
}
