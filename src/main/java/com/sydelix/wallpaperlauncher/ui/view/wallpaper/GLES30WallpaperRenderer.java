/*
 * Does the same drawing as the ES 2.0 variant but in GLSL ES 3.00, so these sources compile only
 * on a context of version 3.0 or later.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.content.Context;

/**
 * The video wallpaper on OpenGL ES 3.0, with GLSL ES 3.00 shaders.
 */
public class GLES30WallpaperRenderer extends GLWallpaperRenderer {
    public GLES30WallpaperRenderer(Context context) {
        super(context);
    }

    @Override
    protected String vertexShader() {
        // The #version line must come first in each source, and in and out take the place of
        // attribute and varying.
        return "#version 300 es\n"
                + "in vec4 aPosition;\n"
                + "in vec4 aTexCoord;\n"
                + "uniform mat4 uMvp;\n"
                + "uniform mat4 uTex;\n"
                + "out vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_Position = uMvp * aPosition;\n"
                + "  vTexCoord = (uTex * aTexCoord).xy;\n"
                + "}\n";
    }

    @Override
    protected String fragmentShader() {
        // ES 3.00 shaders need the essl3 form of the extension. They declare their own output
        // instead of gl_FragColor and sample with texture rather than texture2D.
        return "#version 300 es\n"
                + "#extension GL_OES_EGL_image_external_essl3 : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "in vec2 vTexCoord;\n"
                + "out vec4 fragColor;\n"
                + "void main() {\n"
                + "  fragColor = texture(sTexture, vTexCoord);\n"
                + "}\n";
    }
}
