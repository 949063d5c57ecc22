/*
 * Callbacks for a wallpaper card: a click also gets the WallpaperItemView that was clicked, while
 * a preview gets only the card.
 */
package com.sydelix.wallpaperlauncher.ui.listener;

import com.sydelix.wallpaperlauncher.ui.view.WallpaperItemView;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;

public interface OnWallpaperListener {
    void onWallpaperClick(WallpaperCard wallpaperCard, WallpaperItemView view);
    void onWallpaperPreview(WallpaperCard wallpaperCard);
}
