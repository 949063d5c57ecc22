/*
 * Shows one image resource as an OpenGL ES 2.0 texture through GLSurfaceView callbacks. The
 * constructor decodes the bitmap, and onSurfaceCreated uploads it with loadTexture and then
 * recycles it. onDrawFrame clears the buffers and binds the resulting textureId each frame, while
 * onSurfaceChanged only resizes the viewport.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 图片引擎
 */
public class ImageRenderer implements GLSurfaceView.Renderer {

    private Bitmap bitmap;

    /**
     * GL name from loadTexture; 0 before the first surface is created or when texture generation
     * fails.
     */
    private int textureId;

    private final Context context;
    private final int resId;

    public ImageRenderer(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // Black with alpha 0.5, the colour glClear fills in each onDrawFrame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
        // A recreated surface needs the texture again, and the first upload freed the bitmap.
        if (bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        textureId = loadTexture(bitmap);

        // Once uploaded, the pixels live in the GL texture, so the bitmap's memory can be freed.
        bitmap.recycle();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        //设置Viewport
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    /**
     * 将图片生成纹理并返回纹理的int值
     */
    private int loadTexture(Bitmap bitmap) {
        int[] textureIds = new int[1];//接收纹理int值

        GLES20.glGenTextures(1, textureIds, 0);//生成一个纹理
        // 0 is never a valid texture name, so on failure nothing is uploaded and 0 is returned.
        if (textureIds[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);//绑定纹理的类型
            //给纹理设置bitmap
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            //设置放大缩小时的插值模式
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // A non-mipmap GL_LINEAR minification filter lets the single uploaded level suffice;
            // the unbind below keeps later texture calls off this texture.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            //取消绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        return textureIds[0];
    }
}
