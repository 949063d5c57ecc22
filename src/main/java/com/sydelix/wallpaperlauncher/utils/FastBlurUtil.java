/*
 * Produces blurred bitmaps with a separable box blur, and lays the shared blurred wallpaper under
 * dialog backgrounds. doBlur reads the pixels into an array, blurs rows into a second array, blurs
 * columns back into the first, then writes the result into the bitmap.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.sydelix.wallpaperlauncher.app.AppApplication;

public class FastBlurUtil {

    /**
     * Blurs the bitmap with a box blur of the given radius, run twice (rows, then columns). With
     * canReuseInBitmap the bitmap itself is blurred, otherwise a copy. A radius under 1 returns
     * null.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        // Reuse needs a mutable bitmap because setPixels is called on it. The copy is made as a
        // mutable ARGB_8888 bitmap.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] blurred = new int[w * h];
        boxBlur(pixels, blurred, w, h, radius, 1, w);
        // Swapping count with lines and the two steps turns the same routine from rows to columns.
        boxBlur(blurred, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction: lines of length
     * count, step apart, lines lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int count, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut off at the edges, so n is smaller there. With radius 1, a row
                // of 0, 30, 60 becomes 15, 30, 45.
                for (int k = Math.max(0, i - radius); k <= Math.min(count - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division rounds each channel down.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * Gives a dialog-like screen the blurred wallpaper as background, under the given colour; with
     * no blurred wallpaper yet, the colour alone.
     */
    public static void showDialogBlurBackground(Activity activity, View view, int colorRes) {
        int color = activity.getResources().getColor(colorRes);
        Bitmap blur = AppApplication.wallpaperBlur;
        if (blur == null) {
            view.setBackgroundColor(color);
            return;
        }
        // Works on a copy so the shared AppApplication.wallpaperBlur is never drawn on.
        Bitmap background = blur.copy(Bitmap.Config.ARGB_8888, true);
        // drawColor blends the colour over the blur: a translucent colour tints it and an opaque
        // one hides it.
        new Canvas(background).drawColor(color);
        view.setBackground(new BitmapDrawable(activity.getResources(), background));
    }
}
