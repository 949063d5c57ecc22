/*
 * A FrameLayout that hands its work to three helpers, each reading its settings from the
 * UFrameLayout styleable: FocusHelper reacts to focus changes, ShadowHelper follows layout and
 * drawable state and draws a shadow, and DebugHelper draws an overlay. Besides real focus, the
 * view supports a "trick" focus set through onTrickFocusChanged. That call caches a drawable state
 * built as if focused, and onCreateDrawableState returns the cache while the trick bit stays set.
 * Every constructor builds the helpers before initAttributes, because that method and all the
 * callbacks call them.
 */
package com.sky.shadowui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewAgency;
import android.widget.FrameLayout;

import com.sky.shadowui.CommonUtils;
import com.sky.shadowui.R;
import com.sky.shadowui.focus.DebugHelper;
import com.sky.shadowui.focus.FocusHelper;
import com.sky.shadowui.focus.ShadowHelper;

public class UFrameLayout extends FrameLayout implements UTrickFocusHelper {
    private final static String TAG = UFrameLayout.class.getSimpleName();

    private String debugText = "";

    private DebugHelper debugHelper;
    private FocusHelper focusHelper;
    private ShadowHelper shadowHelper;

    /**
     * The one-argument constructor reads no attributes, so each helper keeps the defaults of its
     * own constructor.
     */
    public UFrameLayout(Context context) {
        super(context);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
    }

    public UFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
        initAttributes(attrs);
    }

    public UFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
        initAttributes(attrs);
    }

    public UFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        debugHelper.initAttributeSet(UFrameLayout.class.getSimpleName(), attrs, R.styleable.UFrameLayout);
        focusHelper.initAttributeSet(UFrameLayout.class.getSimpleName(), attrs, R.styleable.UFrameLayout);
        shadowHelper.initAttributeSet(UFrameLayout.class.getSimpleName(), attrs, R.styleable.UFrameLayout);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.UFrameLayout);
        debugText = attributes.getString(R.styleable.UFrameLayout_debugText);
        // The text goes to the focus and shadow helpers only when CommonUtils.isStringInvalid
        // returns false. debugHelper is not given it here.
        if (!CommonUtils.isStringInvalid(debugText)) {
            focusHelper.setDebugText(debugText);
            shadowHelper.setDebugText(debugText);
        }
        attributes.recycle();
    }

    /**
     * Reapplies all three helpers from one style resource. setFocusStyle and setShadowStyle below
     * each reapply a single helper with the same styleable.
     */
    public void setUStyle(int resId) {
        debugHelper.initStyle(UFrameLayout.class.getSimpleName(), resId, R.styleable.UFrameLayout);
        focusHelper.initStyle(UFrameLayout.class.getSimpleName(), resId, R.styleable.UFrameLayout);
        shadowHelper.initStyle(UFrameLayout.class.getSimpleName(), resId, R.styleable.UFrameLayout);
    }

    public void setFocusStyle(int resId) {
        focusHelper.initStyle(UFrameLayout.class.getSimpleName(), resId, R.styleable.UFrameLayout);
    }

    public void setShadowStyle(int resId) {
        shadowHelper.initStyle(UFrameLayout.class.getSimpleName(), resId, R.styleable.UFrameLayout);
    }

    public void setStyleDrawable(Drawable styleDrawable) {
        shadowHelper.setShadowDrawable(styleDrawable);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super, so the shadow helper gets the new bounds once the children are placed.
        shadowHelper.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHelper.onFocusChanged(gainFocus);
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (isTrickFocused()) {
            if (trickDrawableState != null) {
                // Copies the cached state into an array with extraSpace zero slots left at the
                // end. For example, a cached length of 2 with extraSpace 3 gives 5 slots, and the
                // last 3 are 0.
                int[] drawableState = new int[trickDrawableState.length + extraSpace];
                System.arraycopy(this.trickDrawableState, 0, drawableState, 0, this.trickDrawableState.length);
                return drawableState;
            } else {
                return new int[extraSpace];
            }
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The shadow helper is told only after super has pushed the new state to the view's own
        // drawables.
        shadowHelper.onDrawableStateChange();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A ground shadow is painted before the children, so they cover it. Otherwise it is
        // painted over them. The debug overlay is drawn last in both branches.
        if (shadowHelper.isDrawOnGround()) {
            shadowHelper.onDraw(canvas);
            super.dispatchDraw(canvas);
            debugHelper.onDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
            shadowHelper.onDraw(canvas);
            debugHelper.onDraw(canvas);
        }
    }


    /***********************
     *             虚拟焦点                                                                              *
     ***********************/

    private int trickFlags = 0;
    /**
     * Rebuilt on every onTrickFocusChanged call, but only read while the trick bit is set.
     */
    private int[] trickDrawableState = EMPTY_STATE_SET;

    @Override
    public void onTrickFocusChanged(boolean trickFocused) {
        // bit 2 marks the trick-focused state
        if (trickFocused) {
            trickFlags |= 2;
        } else {
            trickFlags &= ~2;
        }

        // ViewAgency.setFocusFlag is set to the trick value only while
        // super.onCreateDrawableState(0) builds the cache. It is then set back from the saved
        // isFocused() value.
        boolean isRealFocused = isFocused();
        ViewAgency.setFocusFlag(this, trickFocused);
        trickDrawableState = super.onCreateDrawableState(0);
        ViewAgency.setFocusFlag(this, isRealFocused);

        focusHelper.onFocusChanged(trickFocused);

        // Must come after the cache update, because refreshDrawableState calls
        // onCreateDrawableState, which reads trickDrawableState.
        refreshDrawableState();
        invalidate();
    }

    @Override
    public boolean isTrickFocused() {
        return (trickFlags & 2) != 0;
    }
}
