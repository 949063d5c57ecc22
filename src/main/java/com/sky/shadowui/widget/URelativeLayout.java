/*
 * A RelativeLayout built on the same pattern as UFrameLayout: debug, focus and shadow helpers fed
 * from the URelativeLayout styleable, shadow and debug drawing around the children, and a trick
 * focus whose cached drawable state stands in for real focus. On top of that, it reads the
 * resource ids for android:background and shadow_image and applies them itself, first the shadow
 * drawable and then the background. It also offers a short back-and-forth translation "shake"
 * along the axis of a focus direction. Helpers are created in every constructor before
 * initAttributes, which calls them.
 */
package com.sky.shadowui.widget;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewAgency;
import android.widget.RelativeLayout;

import com.sky.shadowui.CommonUtils;
import com.sky.shadowui.R;
import com.sky.shadowui.focus.DebugHelper;
import com.sky.shadowui.focus.FocusHelper;
import com.sky.shadowui.focus.ShadowHelper;

public class URelativeLayout extends RelativeLayout implements UTrickFocusHelper {
    private final static String TAG = URelativeLayout.class.getSimpleName();
    /**
     * Stored in backgroundId and shadowImageId when no resource was given. Both apply methods skip
     * this value.
     */
    private static final int INVALID_ID = -1;

    private String debugText = "";

    private DebugHelper debugHelper;
    private FocusHelper focusHelper;
    private ShadowHelper shadowHelper;

    public URelativeLayout(Context context) {
        super(context);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
    }

    /**
     * The second argument reaches initAttributes as defStyle.
     */
    public URelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
        initAttributes(attrs, 0);
    }

    public URelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
        initAttributes(attrs, defStyle);
    }

    public URelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        debugHelper = new DebugHelper(this);
        focusHelper = new FocusHelper(this);
        shadowHelper = new ShadowHelper(this);
        initAttributes(attrs, defStyleRes);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        debugHelper.initAttributeSet(URelativeLayout.class.getSimpleName(), attrs, R.styleable.URelativeLayout);
        focusHelper.initAttributeSet(URelativeLayout.class.getSimpleName(), attrs, R.styleable.URelativeLayout);
        shadowHelper.initAttributeSet(URelativeLayout.class.getSimpleName(), attrs, R.styleable.URelativeLayout);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.URelativeLayout);
        debugText = attributes.getString(R.styleable.URelativeLayout_debugText);
        // Only valid text reaches the focus and shadow helpers here, and debugHelper is not given
        // it. setDebugText below forwards to all three helpers without this check.
        if (!CommonUtils.isStringInvalid(debugText)) {
            focusHelper.setDebugText(debugText);
            shadowHelper.setDebugText(debugText);
        }

        // backgroundId changes only when android:background is set; otherwise it stays
        // INVALID_ID.
        if (attributes.hasValue(R.styleable.URelativeLayout_android_background)) {
            backgroundId = attributes.getResourceId(R.styleable.URelativeLayout_android_background, INVALID_ID);
        }

        // Read on every inflation. When shadow_image is absent, the id becomes INVALID_ID and no
        // shadow drawable is set.
        shadowImageId = attributes.getResourceId(R.styleable.URelativeLayout_shadow_image, INVALID_ID);
        // The shadow image is applied before the background.
        applyShadowImage();
        applyBackgroundResource();

        attributes.recycle();
    }

    private void applyShadowImage() {
        if (shadowImageId != INVALID_ID) {
            Drawable shadowDrawable = getResources().getDrawable(shadowImageId);
            if (shadowDrawable != null) {
                shadowHelper.setShadowDrawable(shadowDrawable);
                // Called from a constructor, getWidth and getHeight are still 0, so the helper
                // first gets an empty box. The real onLayout later passes the laid-out bounds.
                shadowHelper.onLayout(true, 0, 0, getWidth(), getHeight());
            }
        }
    }

    private void applyBackgroundResource() {
        if (backgroundId != INVALID_ID) {
            Drawable background = getResources().getDrawable(backgroundId);
            if (background != null) {
                // Replaces whatever background super already set from the same android:background
                // attribute.
                setBackgroundDrawable(background);
            }
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
    }

    public void setUStyle(int resId) {
        debugHelper.initStyle(URelativeLayout.class.getSimpleName(), resId, R.styleable.URelativeLayout);
        focusHelper.initStyle(URelativeLayout.class.getSimpleName(), resId, R.styleable.URelativeLayout);
        shadowHelper.initStyle(URelativeLayout.class.getSimpleName(), resId, R.styleable.URelativeLayout);
        TypedArray attributes = getContext().obtainStyledAttributes(resId, R.styleable.URelativeLayout);
        // If the style has no shadow_image, the id becomes INVALID_ID and applyShadowImage does
        // nothing, so the drawable already on shadowHelper stays. backgroundId is not touched
        // here.
        shadowImageId = attributes.getResourceId(R.styleable.URelativeLayout_shadow_image, INVALID_ID);
        applyShadowImage();
        attributes.recycle();
    }

    public void setDebugText(String debugText) {
        this.debugText = debugText;
        debugHelper.setDebugText(debugText);
        focusHelper.setDebugText(debugText);
        shadowHelper.setDebugText(debugText);
    }

    public void setFocusStyle(int resId) {
        focusHelper.initStyle(URelativeLayout.class.getSimpleName(), resId, R.styleable.URelativeLayout);
    }

    public void setShadowStyle(int resId) {
        shadowHelper.initStyle(URelativeLayout.class.getSimpleName(), resId, R.styleable.URelativeLayout);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super, so the shadow helper sees bounds taken after the children are placed.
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
                // Returns the cached trick state with extraSpace zero slots appended. For example,
                // a length of 1 with extraSpace 2 gives {cached, 0, 0}.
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
        shadowHelper.onDrawableStateChange();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A ground shadow goes under the children and any other shadow goes over them. The debug
        // overlay is always painted last.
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
     * Starts empty and is rebuilt on each onTrickFocusChanged call.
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

        boolean isRealFocused = isFocused();
        // The focus flag holds the trick value only while the cache is built, then is restored
        // from isRealFocused.
        ViewAgency.setFocusFlag(this, trickFocused);
        trickDrawableState = super.onCreateDrawableState(0);
        ViewAgency.setFocusFlag(this, isRealFocused);

        focusHelper.onFocusChanged(trickFocused);

        // Must follow the cache update, because refreshDrawableState reads trickDrawableState
        // through onCreateDrawableState.
        refreshDrawableState();
        invalidate();
    }

    @Override
    public boolean isTrickFocused() {
        return (trickFlags & 2) != 0;
    }


    /***********************
     *             动画                                                                              *
     ***********************/
    private static final int DELTA = 10;
    /**
     * mAnimatorListener sets this true on start and false on end or cancel. Only the instance
     * shake checks it, so the static overloads start a new shake every time.
     */
    private boolean isAnimRunning = false;

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimRunning = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimRunning = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Ignored while a shake started through this method is still running.
     */
    public void shake(int direction) {
        if (!isAnimRunning) {
            shake(this, direction, mAnimatorListener);
        }
    }

    public static void shake(View target, int direction) {
        shake(target, direction, null);
    }

    private static Property<View, Float> getProperty(int direction) {
        // Up and down move the view along Y. Left, right and any other value move it along X.
        if (View.FOCUS_UP == direction || View.FOCUS_DOWN == direction) {
            return View.TRANSLATION_Y;
        } else if (View.FOCUS_LEFT == direction || View.FOCUS_RIGHT == direction) {
            return View.TRANSLATION_X;
        } else {
            return View.TRANSLATION_X;
        }
    }

    public static void shake(View target, int direction, Animator.AnimatorListener animatorListener) {
        int animDelta = getDeltaValue(direction);
        Property<View, Float> property = getProperty(direction);

        // Offsets run 0, -d, +d, -d, +d, -d, 0 at 0, 10, 30, 50, 70, 90 and 100 percent of 500 ms.
        // With FOCUS_RIGHT, d is 10, so translationX reaches -10 at 50 ms, +10 at 150 ms and -10
        // at 450 ms, then 0 at 500 ms. With FOCUS_LEFT, d is -10 and every sign flips.
        Keyframe k0 = Keyframe.ofFloat(0.0f, 0);
        Keyframe k1 = Keyframe.ofFloat(0.1f, -animDelta);
        Keyframe k2 = Keyframe.ofFloat(0.3f, animDelta);
        Keyframe k3 = Keyframe.ofFloat(0.5f, -animDelta);
        Keyframe k4 = Keyframe.ofFloat(0.7f, animDelta);
        Keyframe k5 = Keyframe.ofFloat(0.9f, -animDelta);
        Keyframe k6 = Keyframe.ofFloat(1.0f, 0);

        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(property, k0, k1, k2, k3, k4, k5, k6);
        // Because the first and last keyframes are 0, the view ends at translation 0 on that axis,
        // whatever translation it had before.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhTranslateX).setDuration(500);
        if (animatorListener != null) {
            objectAnimator.addListener(animatorListener);
        }
        objectAnimator.start();
    }

    private static int getDeltaValue(int direction) {
        // Right and down give +DELTA, left and up give -DELTA, and any other value falls back to
        // +DELTA.
        if (View.FOCUS_RIGHT == direction || View.FOCUS_DOWN == direction) {
            return DELTA;
        } else if (View.FOCUS_LEFT == direction || View.FOCUS_UP == direction) {
            return -DELTA;
        } else {
            return DELTA;
        }
    }


    /***********************
     *             背景图片                                                                              *
     ***********************/
    private int backgroundId = INVALID_ID;
    /**
     * Although declared last, these initialisers run before each constructor's body, so both ids
     * are INVALID_ID when initAttributes or setUStyle first read them.
     */
    private int shadowImageId = INVALID_ID;
}
