/*
 * Supplies GLSL ES 1.00 shaders to the base renderer, where all of the drawing logic lives.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.content.Context;

/**
 * The video wallpaper on OpenGL ES 2.0.
 */
public class GLES20WallpaperRenderer extends GLWallpaperRenderer {
    public GLES20WallpaperRenderer(Context context) {
        super(context);
    }

    @Override
    protected String vertexShader() {
        // The vertex data has two components, so the vec4 attributes get z 0 and w 1. uTex applies
        // the SurfaceTexture transform, and only xy is passed on.
        return "attribute vec4 aPosition;\n"
                + "attribute vec4 aTexCoord;\n"
                + "uniform mat4 uMvp;\n"
                + "uniform mat4 uTex;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_Position = uMvp * aPosition;\n"
                + "  vTexCoord = (uTex * aTexCoord).xy;\n"
                + "}\n";
    }

    @Override
    protected String fragmentShader() {
        // Sampling the external OES texture needs this extension and a samplerExternalOES. The
        // colour is copied through unchanged.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                + "}\n";
    }
}
