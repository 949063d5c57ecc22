/*
 * Keeps the ES 2.0 shaders and only turns on updatesEveryFrame, so onDrawFrame latches the newest
 * frame on each draw instead of waiting for onFrameAvailable.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.content.Context;

/**
 * The video wallpaper on HiSilicon's OpenGL ES 2.0 (Hi3751V350), whose video texture does not
 * reliably report new frames: it takes the latest frame on every draw.
 */
public class HisiGLES20WallpaperRenderer extends GLES20WallpaperRenderer {
    public HisiGLES20WallpaperRenderer(Context context) {
        super(context);
    }

    @Override
    protected boolean updatesEveryFrame() {
        return true;
    }
}
