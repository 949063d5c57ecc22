/*
 * A ViewHelper that draws the shadow_image drawable, sized outward by the drawable's own padding,
 * only while the view's drawable state includes focused. The owning widget must forward onLayout,
 * onDrawableStateChange and onDraw. The focused flag changes only through onDrawableStateChange.
 * drawOnGround is only read and exposed here for the widget to act on.
 */
package com.sky.shadowui.focus;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.view.View;

import com.sky.shadowui.R;

/**
 * Draws the style's shadow drawable around the view while the view looks focused; the drawable's
 * padding is how far it reaches past the view's edges.
 */
public class ShadowHelper extends ViewHelper {
    /**
     * Single-state set matched against the view's full drawable state, so other states such as
     * pressed do not affect the match.
     */
    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private Drawable shadowDrawable;
    private boolean drawOnGround;
    private boolean focused;

    public ShadowHelper(View view) {
        super(view);
    }

    @Override
    protected void read(TypedArray attributes, int[] styleable) {
        int image = indexOf(attributes, styleable, R.attr.shadow_image);
        if (image >= 0) {
            setShadowDrawable(attributes.getDrawable(image));
        }
        int ground = indexOf(attributes, styleable, R.attr.shadowOnGround);
        if (ground >= 0) {
            drawOnGround = attributes.getBoolean(ground, false);
        }
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        // Sizes a newly set drawable at once from the current layout instead of waiting for the
        // next layout pass.
        onLayout(true, view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.invalidate();
    }

    public boolean isDrawOnGround() {
        return drawOnGround;
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (shadowDrawable == null) {
            return;
        }
        Rect padding = new Rect();
        shadowDrawable.getPadding(padding);
        // Bounds are in the view's own coordinates, so they start at minus the padding; e.g. a
        // 100x50 view with 10 px padding on each side gives -10, -10, 110, 60.
        shadowDrawable.setBounds(-padding.left, -padding.top, r - l + padding.right, b - t + padding.bottom);
    }

    public void onDrawableStateChange() {
        boolean nowFocused = StateSet.stateSetMatches(FOCUSED, view.getDrawableState());
        // Invalidating only on a change avoids redraws for state changes that leave the focused
        // look as it was.
        if (nowFocused != focused) {
            focused = nowFocused;
            view.invalidate();
        }
    }

    public void onDraw(Canvas canvas) {
        if (focused && shadowDrawable != null) {
            shadowDrawable.draw(canvas);
        }
    }
}
