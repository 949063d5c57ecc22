/*
 * Picks a background color for an app icon by sampling the midpoint of each edge, 10 pixels
 * inward; only the top sample is returned and the others are logged.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class AppIconEdgeColor {

    public static int getEdgeColor(Context context, final Bitmap bm) {
        // Returns 0 for a missing or empty bitmap, which changeAppBackground treats as having no
        // edge color.
        if (bm == null || bm.getWidth() == 0 || bm.getHeight() == 0) {
            return 0;
        }
        int width = bm.getWidth(); int height = bm.getHeight();
        Log.d("getEdgeColor", "width:"+width+" height:"+height);
        int widthCenter = width / 2;
        int heightCenter = height / 2;
        // The coordinates are in range only when both sides exceed 10 pixels; a 100x100 icon
        // samples (50,10), (10,50), (90,50) and (50,90).
        int topCenterColor = bm.getPixel(widthCenter, 10);
        int leftCenterColor = bm.getPixel(10, heightCenter);
        int rightCenterColor = bm.getPixel(width - 10, heightCenter);
        int bottomCenterColor = bm.getPixel(widthCenter, height - 10);
        Log.d("getEdgeColor", "topCenterColor:"+topCenterColor);
        Log.d("getEdgeColor", "leftCenterColor:"+leftCenterColor);
        Log.d("getEdgeColor", "rightCenterColor:"+rightCenterColor);
        Log.d("getEdgeColor", "bottomCenterColor:"+bottomCenterColor);
        return topCenterColor;
    }

}
