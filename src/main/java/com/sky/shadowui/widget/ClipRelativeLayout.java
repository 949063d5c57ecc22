/*
 * Sets up a RelativeLayout whose children may draw outside both its bounds and its padding,
 * painted in the order that DrawingUtils supplies through getChildDrawingOrder. When focus moves
 * to another child, the layout is invalidated so that order is asked for again.
 */
package com.sky.shadowui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sky.shadowui.R;
import com.sky.shadowui.focus.DrawingUtils;

public class ClipRelativeLayout extends RelativeLayout {
    private final static String TAG = ClipRelativeLayout.class.getSimpleName();

    private String debugText = "";

    /**
     * Without an AttributeSet no attributes are read, so debugText stays empty.
     */
    public ClipRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ClipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        init();
    }

    public ClipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        init();
    }

    public ClipRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(attrs);
        init();
    }

    private void init() {
        setClipChildren(false);
        // Unlike ClipLinearLayout, this also turns off padding clipping, so children can draw into
        // the padding area.
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ClipRelativeLayout);
        // If debugText is not set, getString returns null and replaces the empty default.
        debugText = attributes.getString(R.styleable.ClipRelativeLayout_debugText);
        attributes.recycle();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Compared before super runs, since super.requestChildFocus stores child as the focused
        // one. Refocusing the same child does not invalidate.
        if (getFocusedChild() != child) {
            super.requestChildFocus(child, focused);
            invalidate();
        } else {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return DrawingUtils.getChildDrawingOrder(this, childCount, i);
    }
}
