// Stand-in for the TwinklingRefreshLayout library (not served by any registry): a layout that
// tells its listener to refresh when pulled down past a threshold, and to load more when pulled up
// past it.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int THRESHOLD_DP = 60;
    private RefreshListenerAdapter listener;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return Math.abs(event.getY() - downY) > threshold();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float pulled = event.getY() - downY;
                if (listener != null && pulled > threshold()) {
                    listener.onRefresh(this);
                } else if (listener != null && pulled < -threshold()) {
                    listener.onLoadMore(this);
                }
                return true;
            default:
                return true;
        }
    }

    private float threshold() {
        return THRESHOLD_DP * getResources().getDisplayMetrics().density;
    }
}
