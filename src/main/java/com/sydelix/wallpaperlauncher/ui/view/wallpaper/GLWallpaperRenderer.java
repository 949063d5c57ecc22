/*
 * Work is split across two kinds of thread. Callers on other threads hand in the player, the
 * screen size and the video size. The GL thread builds the program, the external texture and its
 * SurfaceTexture, then on each draw latches the newest frame and draws one textured quad. Fields
 * shared by both sides, including the frame flag set from the SurfaceTexture's callback, are
 * touched only under the object's lock, while GL calls run outside it. The player and the surface
 * can arrive in either order, because whichever comes second connects them. Subclass shaders must
 * declare aPosition, aTexCoord, uMvp, uTex and sTexture.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the player's video frames over the whole screen: the player renders into a SurfaceTexture
 * on an external OES texture, and each frame is drawn on a quad scaled so that the video, turned by
 * its rotation, covers the screen keeping its aspect (the overflow is cropped). The kinds differ in
 * their shaders and in when they take a new frame.
 */
public abstract class GLWallpaperRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /** x, y, u, v of a quad over the whole clip space. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    protected final Context context;
    private final FloatBuffer vertices;
    /**
     * The quad transform: the cover-crop scale times the video rotation, rebuilt on the GL thread
     * whenever mvpDirty is set.
     */
    private final float[] mvp = new float[16];
    /**
     * The SurfaceTexture's texture-coordinate transform, which stays identity until the first
     * frame is latched.
     */
    private final float[] textureMatrix = new float[16];

    private int program;
    private int texture;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private SimpleExoPlayer player;
    /**
     * Set by onFrameAvailable on the SurfaceTexture's callback thread and cleared once the frame
     * is latched.
     */
    private boolean frameAvailable;
    /**
     * Starts true so that the first draw builds mvp even if no sizes have been given.
     */
    private boolean mvpDirty = true;
    private int screenWidth;
    private int screenHeight;
    /**
     * The video size as it looks after rotation, with width and height already swapped for 90 and
     * 270 degrees.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;

    protected GLWallpaperRenderer(Context context) {
        this.context = context;
        // glVertexAttribPointer with a Buffer needs a direct buffer in native byte order. Four
        // bytes per float.
        vertices = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(QUAD).position(0);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    protected abstract String vertexShader();

    protected abstract String fragmentShader();

    /** Whether a new frame is taken on every draw, not only when the texture says one came. */
    protected boolean updatesEveryFrame() {
        return false;
    }

    public synchronized void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        mvpDirty = true;
    }

    public synchronized void setVideoSizeAndRotation(int width, int height, int rotation) {
        // A quarter-turn swaps the sides, so 1920x1080 at 90 degrees is stored as 1080x1920.
        // updateMvp then compares the aspect of the turned picture.
        boolean sideways = rotation % 180 != 0;
        videoWidth = sideways ? height : width;
        videoHeight = sideways ? width : height;
        videoRotation = rotation;
        mvpDirty = true;
    }

    public synchronized void setSourcePlayer(SimpleExoPlayer player) {
        this.player = player;
        // If the GL surface already exists, the player is attached now. Otherwise onSurfaceCreated
        // attaches it once the Surface is made.
        if (surface != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = linkProgram(vertexShader(), fragmentShader());
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        // A SurfaceTexture feeds only an external OES texture, so filtering and edge clamping are
        // set on that target. Clamping keeps the cropped edges from wrapping.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Locked because setSourcePlayer may read surface and player from another thread at the
        // same moment.
        synchronized (this) {
            surfaceTexture = new SurfaceTexture(texture);
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);
            if (player != null) {
                player.setVideoSurface(surface);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only the viewport follows the surface. The aspect used for cropping comes from
        // setScreenSize.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // updateTexImage must run on the GL thread with the context current, which onDrawFrame
            // provides. The subclass hook can force it on every draw.
            if (frameAvailable || updatesEveryFrame()) {
                surfaceTexture.updateTexImage();
                // The transform can change from one frame to the next, so it is re-read right
                // after latching.
                surfaceTexture.getTransformMatrix(textureMatrix);
                frameAvailable = false;
            }
            if (mvpDirty) {
                updateMvp();
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        vertices.position(0);
        // A stride of 16 bytes is one vertex of four floats. Positions start at float 0 and
        // texture coordinates at float 2 of the same buffer.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, textureMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        // Unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // In strip order (bottom-left, bottom-right, top-left, top-right) the four vertices form
        // two triangles that fill clip space before mvp scales them.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /** Scales the quad so that the turned video covers the screen, cropping what overflows. */
    private void updateMvp() {
        Matrix.setIdentityM(mvp, 0);
        // Until both sizes are known the quad stays unscaled, stretching the video over the
        // screen.
        if (screenWidth > 0 && screenHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            float videoAspect = (float) videoWidth / videoHeight;
            float screenAspect = (float) screenWidth / screenHeight;
            // The wider side is stretched past clip space so that the other side fits exactly. A
            // 1920x1080 video (1.78) on a 1280x1024 screen (1.25) gets x scaled by 1.42, which
            // cuts about 15% from each side.
            if (videoAspect > screenAspect) {
                Matrix.scaleM(mvp, 0, videoAspect / screenAspect, 1f, 1f);
            } else {
                Matrix.scaleM(mvp, 0, 1f, screenAspect / videoAspect, 1f);
            }
        }
        // rotateM multiplies on the right, so vertices are turned first and scaled afterwards.
        // That is why the scale uses the swapped video size.
        Matrix.rotateM(mvp, 0, -videoRotation, 0f, 0f, 1f);
        mvpDirty = false;
    }

    private static int linkProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The info log is read before the program is deleted, and the exception is thrown on the
        // GL thread.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Cannot link program: " + log);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed shader is deleted, and its compiler log travels in the exception.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Cannot compile shader: " + log);
        }
        return shader;
    }
}
