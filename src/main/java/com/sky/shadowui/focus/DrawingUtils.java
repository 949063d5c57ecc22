/*
 * Helper a ViewGroup calls from its getChildDrawingOrder override.
 */
package com.sky.shadowui.focus;

import android.view.ViewGroup;

public class DrawingUtils {
    /**
     * The drawing order that puts the focused child last, so that its scale and shadow lie over its
     * neighbours; the others keep their order.
     */
    public static int getChildDrawingOrder(ViewGroup parent, int childCount, int i) {
        // With no focused child, indexOfChild gives -1 and the default order stays.
        int focused = parent.indexOfChild(parent.getFocusedChild());
        if (focused < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focused;
        }
        // Later slots shift up one to fill the gap; e.g. 4 children with child 1 focused draw as
        // 0, 2, 3, 1.
        return i >= focused ? i + 1 : i;
    }
}
