// Stand-in for TvRecyclerView (the library is not served): an androidx RecyclerView that keeps the
// position of its focused item, can scroll it to the centre, and gives focus back to it.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView {
    private boolean selectedItemCentered;
    private int selectedPosition;

    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemCentered = centered;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Focuses the selected item, or the first one when the selected one is not laid out. */
    public void requestDefaultFocus() {
        LayoutManager layoutManager = getLayoutManager();
        View item = layoutManager == null ? null : layoutManager.findViewByPosition(selectedPosition);
        if (item == null && getChildCount() > 0) {
            item = getChildAt(0);
        }
        if (item != null) {
            item.requestFocus();
        } else {
            requestFocus();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            selectedPosition = position;
        }
        if (selectedItemCentered) {
            boolean vertical = getLayoutManager() != null && getLayoutManager().canScrollVertically();
            int offset = vertical
                    ? (child.getTop() + child.getBottom() - getHeight()) / 2
                    : (child.getLeft() + child.getRight() - getWidth()) / 2;
            smoothScrollBy(vertical ? 0 : offset, vertical ? offset : 0);
        }
    }
}
