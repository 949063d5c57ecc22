/*
 * A ViewHelper that animates the view's scale toward focusScale on gaining focus and back to 1 on
 * losing it, over 150 ms; the widget calls onFocusChanged from its own focus callback.
 */
package com.sky.shadowui.focus;

import android.content.res.TypedArray;
import android.view.View;

import com.sky.shadowui.R;

/**
 * Scales the view up to its style's focusScale while it has focus, and back to 1 when it loses it.
 */
public class FocusHelper extends ViewHelper {
    private static final long DURATION = 150;
    private float focusScale = 1f;

    public FocusHelper(View view) {
        super(view);
    }

    @Override
    protected void read(TypedArray attributes, int[] styleable) {
        int index = indexOf(attributes, styleable, R.attr.focusScale);
        if (index >= 0) {
            // If the attribute is missing or unset, the scale stays 1, so focus causes no visible
            // scaling.
            focusScale = attributes.getFloat(index, 1f);
        }
    }

    public void onFocusChanged(boolean gainFocus) {
        float scale = gainFocus ? focusScale : 1f;
        // Cancelling first stops a half-run animation, so a quick focus change reverses from the
        // current scale.
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }
}
