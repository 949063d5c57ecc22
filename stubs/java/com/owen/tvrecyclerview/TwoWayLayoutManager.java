// Stand-in for TvRecyclerView's TwoWayLayoutManager (the library is not served): only its
// Orientation, which the widget package's GridLayoutManager takes.
package com.owen.tvrecyclerview;

public abstract class TwoWayLayoutManager {
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
}
