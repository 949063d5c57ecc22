/*
 * A ViewHelper that reads the debugText attribute and paints it as red 24 px text over the view;
 * the widget calls onDraw from its own drawing.
 */
package com.sky.shadowui.focus;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.sky.shadowui.CommonUtils;
import com.sky.shadowui.R;

/**
 * Draws the view's debug text, when it has one, over its top left corner.
 */
public class DebugHelper extends ViewHelper {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DebugHelper(View view) {
        super(view);
        paint.setColor(Color.RED);
        paint.setTextSize(24);
    }

    @Override
    protected void read(TypedArray attributes, int[] styleable) {
        int index = indexOf(attributes, styleable, R.attr.debugText);
        if (index >= 0) {
            // An unset attribute leaves any text already given through setDebugText in place.
            debugText = attributes.getString(index);
        }
    }

    public void onDraw(Canvas canvas) {
        if (!CommonUtils.isStringInvalid(debugText)) {
            // The baseline sits at minus the ascent, which is negative, so the tops of the glyphs
            // land at y 0 instead of above the view.
            canvas.drawText(debugText, 0, -paint.ascent(), paint);
        }
    }
}
