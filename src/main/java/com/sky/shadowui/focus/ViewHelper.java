/*
 * Base for the focus helpers, where a subclass implements read. The widget calls initAttributeSet
 * with layout attributes, or initStyle with a style resource. Both obtain a TypedArray for the
 * widget's styleable, pass it to read and then recycle it. The styleable is whatever int array the
 * widget supplies, so indexOf finds attribute positions at run time instead of using generated
 * index constants.
 */
package com.sky.shadowui.focus;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * What the focus, shadow and debug helpers share: the view they serve, its debug text, and
 * reading their attributes out of whichever widget's styleable the widget hands in, from a layout's
 * attributes or from a style.
 */
abstract class ViewHelper {
    protected final View view;
    /**
     * Starts empty, which DebugHelper treats as nothing to draw.
     */
    protected String debugText = "";

    ViewHelper(View view) {
        this.view = view;
    }

    public void initAttributeSet(String name, AttributeSet attrs, int[] styleable) {
        TypedArray attributes = view.getContext().obtainStyledAttributes(attrs, styleable);
        read(attributes, styleable);
        // After recycle the framework may reuse the array, so read must not keep a reference to
        // it.
        attributes.recycle();
    }

    public void initStyle(String name, int resId, int[] styleable) {
        TypedArray attributes = view.getContext().obtainStyledAttributes(resId, styleable);
        read(attributes, styleable);
        attributes.recycle();
    }

    public void setDebugText(String debugText) {
        this.debugText = debugText;
    }

    /** Reads this helper's attributes; those the styleable lacks or leaves unset keep their value. */
    protected abstract void read(TypedArray attributes, int[] styleable);

    /** The index of attr in the styleable, or -1 when the styleable lacks it or it is unset. */
    protected static int indexOf(TypedArray attributes, int[] styleable, int attr) {
        for (int i = 0; i < styleable.length; i++) {
            if (styleable[i] == attr) {
                // The position in the styleable array is also the TypedArray index, since the
                // array was built from that styleable; an attribute the styleable has but the XML
                // leaves unset also gives -1.
                return attributes.hasValue(i) ? i : -1;
            }
        }
        return -1;
    }
}
