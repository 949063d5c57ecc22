/*
 * Sets up a LinearLayout whose children may draw outside its bounds and are painted in the order
 * getChildDrawingOrder returns, which comes from DrawingUtils. When focus moves to a different
 * child, the layout is invalidated so that order is asked for again.
 */
package com.sky.shadowui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sky.shadowui.R;
import com.sky.shadowui.focus.DrawingUtils;

public class ClipLinearLayout extends LinearLayout {
    private final static String TAG = ClipLinearLayout.class.getSimpleName();

    private String debugText = "";

    /**
     * With no AttributeSet, initAttributes is not called, so debugText keeps its empty default.
     */
    public ClipLinearLayout(Context context) {
        super(context);
        init();
    }

    public ClipLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        init();
    }

    public ClipLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        init();
    }

    public ClipLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(attrs);
        init();
    }

    private void init() {
        setClipChildren(false);
        // Without this flag the framework never calls getChildDrawingOrder and draws children in
        // index order.
        setChildrenDrawingOrderEnabled(true);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ClipLinearLayout);
        // getString gives null when debugText is absent from the XML, so after this line the field
        // can be null instead of empty.
        debugText = attributes.getString(R.styleable.ClipLinearLayout_debugText);
        attributes.recycle();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The check must come before the super call, because super.requestChildFocus records child
        // as the focused child. A repeated request for the same child therefore skips the redraw.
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
