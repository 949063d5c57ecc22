/*
 * A RecyclerView decoration that gives every item the same offsets, fixed in the constructor.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps horizontalSpace to the right of each item and verticalSpace below it.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Right and bottom only, so the first column and row get no leading gap and the last item
        // still has trailing space; e.g. (20, 10) puts 20 px after each item and 10 px under it.
        outRect.set(0, 0, horizontalSpace, verticalSpace);
    }
}
