// Stand-in for TvRecyclerView's GridLayoutManager (the library is not served): hands on to
// androidx's grid layout manager, with columns as the span of a vertical grid and rows as that of
// a horizontal one.
package com.owen.tvrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    public GridLayoutManager(TwoWayLayoutManager.Orientation orientation, int numColumns, int numRows) {
        super(null, orientation == TwoWayLayoutManager.Orientation.VERTICAL ? numColumns : numRows,
                orientation == TwoWayLayoutManager.Orientation.VERTICAL ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL,
                false);
    }
}
