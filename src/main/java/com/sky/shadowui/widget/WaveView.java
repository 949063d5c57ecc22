/*
 * Draws a progress fill whose top edge is a moving wave, or a flat color with a centered icon in
 * its place. The only child, LayerView, paints a wide wave-topped region that WavePathMaker
 * builds. Progress moves that child up or down through computeY, and the wave animator scrolls it
 * sideways through setWaveX. dispatchDraw clips everything to the view's bounds, rounded when a
 * radius is set. onMeasure must run before any position means anything, because the wave sizes and
 * computeY read the measured width and height; onLayout then re-applies progress and restarts the
 * wave.
 */
package com.sky.shadowui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.sky.shadowui.R;

/**
 * 水波纹效果的控件
 */
public class WaveView extends ViewGroup {

    private static final String TAG = "WaveView";//日志TAG

    public static final int FILL_TYPE_COVER = 0;//覆盖型 , 从无到有填充
    public static final int FILL_TYPE_UNCOVER = 1;//消除型 , 从有到无填充

    public static final int FILL_DIRECTION_BOTTOM_UP = 0;//从下向上
    public static final int FILL_DIRECTION_TOP_DOWN = 1;//从上向下

    private static final int DEFAULT_PROGRESS_MAX = 100;//默认最大进度
    /**
     * Number of half-cycle arcs in the path. It also sets the layer width to nine half widths,
     * which covers a view 1.72 half widths wide plus a scroll offset of up to four half widths.
     */
    private static final int HALF_WIDTH_COUNT = 9;//绘制的半周期数

    private static final int DEFAULT_WAVE_SPEED_DURATION = 3000;//默认一个波形移动周期的时长

    private WavePathMaker pathMaker;//波形图形的生成类
    private LayerView layerView = null;
    private Paint layerPaint = new Paint();

    private float waveX = 0;//波形图沿着X轴的位移
    /**
     * With the default, a view 860 px wide gets a half width of 860 / (2 × 0.86) = 500.
     */
    private float waveRatio = 0.86f;//波形半长宽 占 控件宽 的比例 , 默认0.86

    private ObjectAnimator waveAnimator = null;//波形移动的动画
    private ObjectAnimator progressAnimator = null;//进度变化的动画

    private int fillDirection = FILL_DIRECTION_TOP_DOWN;//填充方向
    private int fillType = FILL_TYPE_UNCOVER;//填充样式
    private int progressMax = DEFAULT_PROGRESS_MAX;//最大进度 , 默认 100
    private int progress = 0;//当前进度 , 不会大于最大进度 与 最小进度 0

    private int fillColor = 0;//填充色
    private Drawable iconDrawable = null;//中心的图标
    private int iconWidth = 0, iconHeight = 0;//中心图标的宽高

    private float roundRadius = 0f;//圆角阴影的弧度半径
    private Path roundPath = new Path();//圆角的路径

    private int waveSpeedDuration = DEFAULT_WAVE_SPEED_DURATION;//波形一个周期走完的时间ms

    /**
     * Starts true and is set back to true in reset. While it is true, dispatchDraw draws nothing
     * and cancels both animators. setProgress, startProgress and the two icon setters clear it.
     */
    private boolean doNothing = true;//当前控件是否啥都不用做

    public WaveView(Context context) {
        super(context);
        initUI();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initUI();
    }

    private void initAttrs(AttributeSet attrs) {
        //读取属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WaveView);
        initTypedArray(typedArray);
        typedArray.recycle();
    }

    private void initTypedArray(TypedArray typedArray) {
        progressMax = typedArray.getInt(R.styleable.WaveView_progressMax, DEFAULT_PROGRESS_MAX);
        progress = typedArray.getInt(R.styleable.WaveView_progress, 0);

        fillType = typedArray.getInt(R.styleable.WaveView_fillType, FILL_TYPE_UNCOVER);
        fillDirection = typedArray.getInt(R.styleable.WaveView_fillDirection, FILL_DIRECTION_TOP_DOWN);

        fillColor = typedArray.getColor(R.styleable.WaveView_skyFillColor, Color.TRANSPARENT);
        iconDrawable = typedArray.getDrawable(R.styleable.WaveView_icon);
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.WaveView_iconWidth, 0);
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.WaveView_iconHeight, 0);

        roundRadius = typedArray.getDimensionPixelSize(R.styleable.WaveView_roundRadius, 0);
        waveSpeedDuration = typedArray.getInt(R.styleable.WaveView_waveSpeedDuration, DEFAULT_WAVE_SPEED_DURATION);
    }

    /**
     * The layer must exist before checkRotationState, which rotates it. Its 0×0 layout params are
     * overridden, because onMeasure measures the layer with exact specs.
     */
    private void initUI() {
        pathMaker = new WavePathMaker(getContext());
        layerView = new LayerView(getContext());

        checkRotationState();

        addView(layerView, new FrameLayout.LayoutParams(0, 0));
        layerPaint.setAntiAlias(true);
        // In the one-argument constructor initAttrs is skipped, so fillColor is still 0 here.
        layerPaint.setColor(fillColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both animators and clears progress and icon, so nothing keeps animating a
        // detached view.
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //计算单个周期的一半宽
        pathMaker.setCycleHalfWidth(getMeasuredWidth() / (2.0f * waveRatio));
        //获取绘制区域高 : 控件高 + 半波幅
        pathMaker.setRegionHeight(getMeasuredHeight() + pathMaker.getHalfAmplitude());

        // The layer is nine half widths wide, for example 4500 px for a half width of 500. Its
        // height is the region height plus one more half amplitude, which leaves room for the
        // downward translate in LayerView.onDraw.
        int cycleAccHalfWidth = (int) (pathMaker.getCycleHalfWidth() * HALF_WIDTH_COUNT);
        int widthSpec = MeasureSpec.makeMeasureSpec(cycleAccHalfWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec((int) (pathMaker.getRegionHeight() + pathMaker.getHalfAmplitude()), MeasureSpec.EXACTLY);
        //强制子控件波形View的宽高
        layerView.measure(widthSpec, heightSpec);

        // Rebuilt on every measure so the rounded clip follows size changes.
        roundPath.reset();
        roundPath.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), roundRadius, roundRadius, Path.Direction.CW);

        if (null != iconDrawable) {
            iconDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layer is laid out from the origin at its measured size. Its visible position comes
        // from the translation that setX and setY apply on top of these bounds.
        layerView.layout(
                0,
                0,
                layerView.getMeasuredWidth(),
                layerView.getMeasuredHeight()
        );
        // Runs only after a size change once a half width exists. Progress is mapped to the new
        // height, and the wave animation is rebuilt because its travel distance depends on the
        // half width.
        if (changed && pathMaker.getCycleHalfWidth() > 0) {
            refreshProgressY();
            if (waveAnimator != null) waveAnimator.cancel();
            checkWaveAnimator(true);
        }
    }

    //检查，如果有任务就执行
    private void checkWaveAnimator(boolean force) {
        if (doNothing) {
            return;
        }
        if (iconDrawable != null) {//图标在的时候 不画波形动画
            return;
        }
        // Unless forced, a running animation is left alone, so repeated setProgress calls do not
        // restart the scroll.
        if (!force && waveAnimator != null && waveAnimator.isRunning()) {
            return;
        }
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }

        // The start is the current offset wrapped by mod, so a rebuilt animation continues from
        // where the wave stood. Each duration then covers eight half widths, which setWaveX wraps
        // twice.
        float startWaveX = mod(this.waveX, pathMaker.getCycleHalfWidth() * 4);
        waveAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("waveX", startWaveX, startWaveX + pathMaker.getCycleHalfWidth() * 8)
        );
        waveAnimator.setDuration(waveSpeedDuration);
        // Repeats until cancelled.
        waveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveAnimator.setRepeatMode(ObjectAnimator.RESTART);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.start();
    }

    private void cancelAnimators() {
        // Both references are nulled so later checks treat the animators as never started.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    /**
     * 设置风格
     *
     * @param styleRes 风格原文件
     */
    public void setStyle(int styleRes) {
        // Reads every attribute again from the given style and re-applies the rotation for the new
        // fill type and direction.
        TypedArray typedArray = getContext().obtainStyledAttributes(styleRes, R.styleable.WaveView);
        initTypedArray(typedArray);
        typedArray.recycle();
        checkRotationState();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Returning here skips the child too, so nothing is drawn until a progress or icon setter
        // clears the flag.
        if (doNothing) {
            cancelAnimators();
            return;
        }

        // The clip is needed because the layer is much wider than the view and is shifted outside
        // it by the progress and scroll offsets.
        int sc = canvas.save();
        if (roundRadius > 0) {
            canvas.clipPath(roundPath);
        } else {
            canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        // In icon mode the layer is not drawn at all; the icon takes its place.
        if (iconDrawable != null) {
            drawIcon(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
        canvas.restoreToCount(sc);
    }

    //在画布上绘制中心的图标
    private void drawIcon(Canvas canvas) {
        // The whole clipped area is painted with the fill color first, and the icon is drawn over
        // it.
        canvas.drawColor(fillColor);
        if (iconWidth > 0 && iconHeight > 0) {
            iconDrawable.setBounds(0, 0, iconWidth, iconHeight);
            int sc = canvas.save();
            // Centers the icon. For example, a 400×300 view with a 100×80 icon translates by (150,
            // 110); integer division drops odd halves.
            canvas.translate((getMeasuredWidth() - iconWidth) / 2, (getMeasuredHeight() - iconHeight) / 2);
            iconDrawable.draw(canvas);
            canvas.restoreToCount(sc);
        } else {
            // Without an explicit size the icon keeps its current bounds, which onMeasure sets to
            // the whole view.
            iconDrawable.draw(canvas);
        }
        // Icon mode stops both animators on every frame drawn, and checkWaveAnimator also refuses
        // to start while an icon is set.
        cancelAnimators();
    }

    /**
     * 设置中心图标风格 , 取其中的图标
     *
     * @param styleRes 风格原文件
     */
    public void setIconResourceStyle(int styleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(styleRes, R.styleable.WaveView);
        // Only the three icon attributes are read from the style; progress and fill settings are
        // left as they are.
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.WaveView_iconWidth, 0);
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.WaveView_iconHeight, 0);
        iconDrawable = typedArray.getDrawable(R.styleable.WaveView_icon);
        typedArray.recycle();
        doNothing = false;
        // The redraw is requested only when the style supplied an icon.
        if (iconDrawable != null) {
            invalidate();
        }
    }

    public void setIconResource(int iconRes, int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        // Above API 21 the drawable is resolved against the context theme; otherwise the
        // single-argument overload is used.
        if (Build.VERSION.SDK_INT > 21) {
            iconDrawable = getResources().getDrawable(iconRes, getContext().getTheme());
        } else {
            iconDrawable = getResources().getDrawable(iconRes);
        }
        doNothing = false;
        if (iconDrawable != null) {
            invalidate();
        }
    }

    /**
     * 设置填充模式 :<br/>
     * 覆盖模式 / 消除模式<br/>
     * 支持二层样式切换
     *
     * @param fillType 参考定义 :
     */
    public void setFillType(int fillType) {
        // computeY and the rotation both depend on fill type and direction, so the layer is
        // re-rotated and re-positioned.
        if (this.fillType != fillType) {
            this.fillType = fillType;
            invalidate();
            checkRotationState();
            refreshProgressY();
        }
    }

    /**
     * 设置填充方向 :
     * <p>
     * 从下向上 / 从上向下<br/>
     * 支持二层样式切换
     *
     * @param fillDirection 参考定义 :
     */
    public void setFillDirection(final int fillDirection) {
        if (this.fillDirection != fillDirection) {
            this.fillDirection = fillDirection;
            invalidate();
            checkRotationState();
            refreshProgressY();
        }
    }

    //根据 fillType fillDirection 的组合检查偏转动画
    private void checkRotationState() {
        // These two pairs flip the layer 180 degrees so the wave faces the other way. The other
        // two pairs set it back upright.
        layerView.setRotation(0f);
        if (FILL_TYPE_UNCOVER == fillType && fillDirection == FILL_DIRECTION_BOTTOM_UP) {
            layerView.setRotation(180f);
        }
        if (fillType == FILL_TYPE_COVER && fillDirection == FILL_DIRECTION_TOP_DOWN) {
            layerView.setRotation(180f);
        }
    }

    public int getProgressMax() {
        return progressMax;
    }

    /**
     * 设置最大进度
     *
     * @param progressMax 最大进度值 , [1,∞]
     */
    public void setProgressMax(final int progressMax) {
        // Clamped to at least 1 so computeY never divides by zero. For example, setProgressMax(0)
        // stores 1 and cuts a progress of 30 down to 1.
        int appPMax = Math.max(1, progressMax);
        if (this.progressMax != appPMax) {
            this.progressMax = appPMax;
            this.progress = Math.min(appPMax, this.progress);//如果当前最大进度 小于原进度，修正为最大进度
            refreshProgressY();
        }
    }

    //根据进度值范围将Y坐标对齐
    private void refreshProgressY() {
        // If a progress animation is in flight, it is retargeted to the new position; otherwise
        // the layer jumps there.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressToYSmoothly(computeY(progress));
        } else {
            progressToYImmediately(computeY(progress));
        }
    }

    /**
     * *************** 设置起始状态时只能执行这个方法（优化） ***************
     * <p>
     * 以 renew 的方式开始进度 ，会更新 progress 的值 ，<br/>
     * **************** 而且总是 直接 移动到目标位置 ****************
     *
     * @param progress [0,MaxProgress]
     */
    public void startProgress(int progress) {
        // reset runs first, so any icon is dropped, animators stop and the layer returns to (0, 0)
        // before the new state applies.
        reset();
        this.progress = Math.min(progress, progressMax);
        doNothing = false;

        progressToYImmediately(computeY(Math.min(progressMax, Math.abs(progress))));//防止越界修正
        // Before the first measure the half width is 0, so the wave has no travel distance.
        // onLayout later rebuilds it with force once sizes exist.
        checkWaveAnimator(false);

        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 更新进度 : 先立刻移动到目标位置，再平滑的向目标移动（如果正在移动会停止移动到下个目标）
     *
     * @param progress 无范围限制
     */
    public void setProgress(int progress) {
        doNothing = false;
        // A negative value is taken as its magnitude and then capped. For example, −150 with a max
        // of 100 becomes 100.
        int appProgress = Math.min(progressMax, Math.abs(progress));

        // Passing the current progress again does nothing, not even starting the wave.
        if (this.progress != appProgress) {//更新进度
            this.progress = appProgress;
            progressToYImmediately(computeY(appProgress));
            progressToYSmoothly(computeY(this.progress));
            checkWaveAnimator(false);
        }
    }

    //立刻到达目标
    private void progressToYImmediately(float y) {
        layerView.setY(y);
    }

    //平滑到达目标
    private void progressToYSmoothly(float y) {
        // Skipped when the layer is already at the target or the view has no height yet. Otherwise
        // any earlier move is cancelled and a 100 ms animation of the layer's y starts from where
        // it stands.
        if (y != layerView.getY() && getMeasuredHeight() != 0) {//没有移动 或者 未测量时
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressAnimator = ObjectAnimator.ofFloat(layerView, "y", layerView.getY(), y);
            progressAnimator.setDuration(100);
            progressAnimator.start();
        }
    }

    //计算当前进度对应的Y坐标
    private float computeY(int progress) {
        // Example with height 400, half amplitude 25 and progress 30 of 100, so the factor is 0.3.
        // Cover and bottom-up gives 400 × 0.7 − 50 = 230; cover and top-down gives −280; uncover
        // and bottom-up gives −120 − 50 = −170; uncover and top-down gives 120.
        float pFactor = progress * 1.0f / progressMax;
        if (fillType == FILL_TYPE_COVER && fillDirection == FILL_DIRECTION_BOTTOM_UP) {
            return getMeasuredHeight() * (1 - pFactor) - 2 * pathMaker.getHalfAmplitude();
        }
        if (FILL_TYPE_COVER == fillType && fillDirection == FILL_DIRECTION_TOP_DOWN) {
            return -getMeasuredHeight() * (1 - pFactor);
        }
        if (FILL_TYPE_UNCOVER == fillType && fillDirection == FILL_DIRECTION_BOTTOM_UP) {
            return -getMeasuredHeight() * pFactor - 2 * pathMaker.getHalfAmplitude();
        }
        if (FILL_TYPE_UNCOVER == fillType && fillDirection == FILL_DIRECTION_TOP_DOWN) {
            return getMeasuredHeight() * pFactor;
        }
        // A fillType or fillDirection value outside 0 and 1 reaches here and positions the layer
        // at 0.
        Log.w(TAG, "computeY unkown fillType: " + fillType + " or fillDirection: " + fillDirection);
        return 0;
    }

    public float getWaveX() {
        return waveX;
    }

    public void setWaveX(float waveX) {
        // Example with half width 500: waveX 2300 is stored as 2300 − 2000 = 300, and the layer
        // moves to x = −300, so the wave scrolls left as waveX grows.
        this.waveX = mod(waveX, pathMaker.getCycleHalfWidth() * 4);
        layerView.setX(-this.waveX);
    }

    /**
     * 重置控件状态
     */
    public void reset() {//复位
        // Animators are stopped before the layer is moved back, so no running animation moves it
        // again afterward.
        cancelAnimators();

        layerView.setX(0);
        layerView.setY(0);

        doNothing = true;
        progress = 0;
        iconDrawable = null;

        invalidate();
    }

    public float getRealPx(float devPx) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scales a size given for a 1920 px long side to this screen. For example, a long side of
        // 2400 turns 10 into 2400 / 1920 × 10 = 12.5.
        int devWidth = Math.max(metrics.widthPixels, metrics.heightPixels);//横着的宽度
        return devWidth / 1920f * devPx;
    }

    private float mod(float a, float b) {
        // Remainder with truncation toward zero, so the result keeps the sign of a. For example,
        // mod(2300, 2000) = 300 and mod(−300, 2000) = −300.
        return a - b * (int) (a / b);
    }

    //图层
    private class LayerView extends View {

        public LayerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int sc = canvas.save();
            // The crests rise 0.75 × 20 = 15 scaled units above y = 0, since both control points
            // sit at −20. Shifting down by the 15.5-unit half amplitude keeps them inside the
            // layer.
            canvas.translate(0, pathMaker.getHalfAmplitude());
            // The path is rebuilt on every draw, so changes to half width or region height show on
            // the next frame.
            canvas.drawPath(pathMaker.generateWaveRegionPath(), layerPaint);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * 波形的生成类
     */
    private static class WavePathMaker {//波形绘制类

        /**
         * Unscaled control points of one arc 300 units long. Both inner points lie 20 units above
         * the chord, which bends the cubic into a single crest.
         */
        private final Point P0 = new Point(0, 0);//起始点
        private final Point P1 = new Point(P0.x + 100, -20);
        private final Point P2 = new Point(P0.x + 200, -20);
        private final Point P3 = new Point(P0.x + 300, 0);

        private final static float HALF_AMPLITUDE = 15.5f;//波幅的一半

        private float cycleHalfWidth = 0;//半个周长 ，立即生效
        /**
         * Read only when generateWaveRegionPath runs, so a new value shows on the next draw.
         */
        private float regionHeight = 0;//view的总高度 ，下次生效

        private Path path = new Path();//可复用的
        private Context context = null;

        public WavePathMaker(Context context) {
            this.context = context;
        }

        public float getRegionHeight() {
            return regionHeight;
        }

        public void setRegionHeight(float regionHeight) {
            this.regionHeight = regionHeight;
        }

        public float getHalfAmplitude() {
            return HALF_AMPLITUDE * calculateDensityRatio();
        }

        public void setCycleHalfWidth(float cycleHalfWidth) {
            this.cycleHalfWidth = cycleHalfWidth;
        }

        public float getCycleHalfWidth() {
            return cycleHalfWidth;
        }

        /**
         * 计算 整个过程中的需要缩放的比例
         * 行为 : <br/>
         * 将原定半周长缩放到 指定半周长 cycleHalfWidth<br/>
         * 将原定竖线宽缩放到 密度屏幕尺寸的比例
         *
         * @return 缩放比例
         */
        public float calculateDensityRatio() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: half width 500 on a screen whose short side is 1080 gives 500 / 300 × 1 ≈
            // 1.667. The scaled arc is then 500 long and the half amplitude about 25.8.
            int devWidth = Math.min(metrics.widthPixels, metrics.heightPixels);//竖着的宽度
            float appVerLineWidth = devWidth / 1080f;
            return cycleHalfWidth / (P3.x - P0.x) * appVerLineWidth;
        }

        /**
         * 生成波形区域的路径
         * 每次调用都会调用 path.reset() ，
         * 所以动态计算，方便修改波形的形状
         *
         * @return 波形控制区域的路径
         */
        public Path generateWaveRegionPath() {
            // Even-odd filling lets overlapping subpaths cancel; the last subpath relies on this
            // to cut the troughs.
            path.setFillType(Path.FillType.EVEN_ODD);//current is EVEN_ODD
            path.reset();

            float ratio = calculateDensityRatio();
            /* P0 绝对原点 */
            Point p0 = new Point(this.P0.x * ratio, this.P0.y * ratio);
            /* P1 P2 P3 点 从 P0 点位置开始计算 */
            Point p1 = new Point(this.P1.x * ratio, this.P1.y * ratio);
            Point p2 = new Point(this.P2.x * ratio, this.P2.y * ratio);
            Point p3 = new Point(this.P3.x * ratio, this.P3.y * ratio);

            float ap = 0;
            float cycleLen = p3.x - p0.x;
            float height = regionHeight;

            // This first subpath is a single vertical line and encloses no area.
            path.moveTo(p0.x, p0.y + height);
            path.lineTo(p0.x, p0.y);

            // Each arc is its own subpath, filled as a lens between curve and chord. Even arcs
            // bulge above y = 0. Odd arcs start at their right end with the control y values
            // negated, so they bulge below.
            for (int i = 0; i < HALF_WIDTH_COUNT; i++) {//绘制相同的波浪形 HALF_WIDTH_COUNT 个
                if (i % 2 == 0) {
                    ap = cycleLen * i;
                    path.moveTo(p0.x + ap, p0.y);
                    path.cubicTo(ap + p1.x, p1.y, ap + p2.x, p2.y, ap + p3.x, p3.y);
                } else {
                    ap = cycleLen * (i + 1);
                    path.moveTo(p0.x + ap, p0.y);
                    path.cubicTo(ap - p1.x, -p1.y, ap - p2.x, -p2.y, ap - p3.x, p3.y);
                }
            }
            // The last subpath runs from the end of the final arc down to the bottom right, across
            // to the bottom left, up to the origin, and closes back to the final arc's start.
            // Under even-odd filling, arcs 0, 2, 4 and 6 add crests above this region, and arcs 1,
            // 3, 5 and 7 overlap it and are cut out as troughs.
            path.lineTo(ap + cycleLen + p0.x, height);
            path.lineTo(p0.x, height);
            path.lineTo(p0.x, p0.y);
            path.close();
            return path;
        }
    }

    /**
     * Immutable coordinate pair used only for the arc's control points.
     */
    private static class Point {//点坐标的描述方式
        public final float x;
        public final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
