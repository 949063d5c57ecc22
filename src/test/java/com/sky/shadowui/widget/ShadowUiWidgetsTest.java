/*
 * Drives the custom focus widgets in a native-graphics Robolectric activity: a tile that scales
 * and shows a shadow when focused, a shake, two layouts that reorder child drawing around focus,
 * and a wave view whose fill follows a progress value. Views are placed by margins in a 400 by 300
 * root, laid out by hand, and read back pixel by pixel.
 */
package com.sky.shadowui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydelix.wallpaperlauncher.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowUiWidgetsTest {
    private static final int SHADOW = 0xFFFFC107;
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        // Without this, the scaled tile and its shadow reach past the tile's bounds and would be
        // clipped, and the pixel checks above and beside it would fail.
        root.setClipChildren(false);
        activity.setContentView(root);
    }

    /**
     * Lays out at the bitmap's exact size so that view coordinates and pixel coordinates match.
     */
    private void layOut() {
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 300);
    }

    private int pixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static FrameLayout.LayoutParams at(int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    @Test
    public void aStyledTileGrowsAndShowsItsShadowWhileFocused() {
        URelativeLayout tile = new URelativeLayout(activity);
        tile.setFocusableInTouchMode(true);
        tile.setUStyle(R.style.common_focus_shadow_2);
        View other = new View(activity);
        other.setFocusableInTouchMode(true);
        root.addView(tile, at(100, 100, 100, 60));
        root.addView(other, at(300, 100, 50, 50));
        layOut();
        // x 97 is 3 px left of the unscaled tile, at the middle of its height. The reading is
        // taken before anything has focus.
        int beside = pixel(97, 130);

        tile.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1.1f, tile.getScaleX(), 0.001f);
        assertEquals(1.1f, tile.getScaleY(), 0.001f);
        // Scaling by 1.1 about the centre grows the 60 px height by 3 px on each side, so this
        // point lies 2 px above the scaled top edge. getLeft and getTop ignore the scale.
        assertEquals(SHADOW, pixel(tile.getLeft() + 50, tile.getTop() - 2 - 3));

        other.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, tile.getScaleX(), 0.001f);
        // Once focus moves away, the area beside the tile must paint as it did before focus, and
        // that colour must not be the shadow's.
        assertEquals(beside, pixel(97, 130));
        assertNotEquals(SHADOW, beside);
    }

    @Test
    public void aTileTakesItsBackgroundBesideAStringDebugText() {
        // The attribute set holds debugText as a string reference next to a background. The check
        // is that the background is still applied.
        URelativeLayout tile = new URelativeLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.debugText, "@string/app_name")
                .addAttribute(android.R.attr.background, "@color/bg").build());
        assertEquals(activity.getColor(R.color.bg), ((ColorDrawable) tile.getBackground()).getColor());
    }

    @Test
    public void shakeMovesTheTileAndReturnsIt() {
        URelativeLayout tile = new URelativeLayout(activity);
        root.addView(tile, at(0, 0, 100, 60));
        List<Float> seen = new ArrayList<>();

        // Paused choreographer frames advance only with the looper clock, one every 10 ms. Each 50
        // ms idle below therefore runs five animation frames, and the loop covers 600 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(10));
        tile.shake(View.FOCUS_RIGHT);
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            seen.add(tile.getTranslationX());
        }
        // The tile must move to both sides of its rest position during the shake and be back at
        // zero translation once the 600 ms have passed.
        assertTrue(seen.stream().anyMatch(x -> x < -1f));
        assertTrue(seen.stream().anyMatch(x -> x > 1f));
        assertEquals(0f, tile.getTranslationX(), 0.001f);
        assertEquals(0f, tile.getTranslationY(), 0.001f);
    }

    @Test
    public void clipLayoutsDrawTheFocusedChildLast() {
        for (ViewGroup group : new ViewGroup[] {new ClipLinearLayout(activity), new ClipRelativeLayout(activity)}) {
            root.addView(group);
            View[] children = new View[3];
            for (int i = 0; i < 3; i++) {
                children[i] = new View(activity);
                children[i].setFocusableInTouchMode(true);
                group.addView(children[i]);
            }
            // Without a focused child the order is the identity, so position 1 draws child 1.
            assertEquals(1, group.getChildDrawingOrder(1));

            // With child 1 focused, positions 0, 1 and 2 draw children 0, 2 and 1. The focused
            // child comes last and paints over its siblings.
            children[1].requestFocus();
            assertEquals(0, group.getChildDrawingOrder(0));
            assertEquals(2, group.getChildDrawingOrder(1));
            assertEquals(1, group.getChildDrawingOrder(2));
        }
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void waveViewFillsToItsProgressAndTakesAStyle() {
        WaveView wave = new WaveView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.skyFillColor, "#ff00ff00").addAttribute(R.attr.progressMax, "200").build());
        wave.setFillType(WaveView.FILL_TYPE_COVER);
        wave.setFillDirection(WaveView.FILL_DIRECTION_TOP_DOWN);
        root.addView(wave, at(0, 0, 200, 100));
        layOut();

        // With progressMax 200 and a 100 px tall view, progress 50 puts the layer at -(100 × 150 /
        // 200) = -75. The offset is expected at once, before any idling.
        wave.startProgress(50);
        assertEquals(-75f, wave.getChildAt(0).getY(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The top 25 px are filled with the attribute's colour. At y 60 nothing is drawn, so that
        // pixel reads as fully transparent zero.
        assertEquals(0xff00ff00, pixel(100, 10));
        assertEquals(0, pixel(100, 60));
        // Progress beyond the maximum is clamped to 200, where the layer offset reaches 0 and the
        // whole view is covered.
        wave.setProgress(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(200, wave.getProgress());
        assertEquals(0f, wave.getChildAt(0).getY(), 0.001f);

        // Covering downwards flips the layer; covering upwards sets it back upright.
        assertEquals(180f, wave.getChildAt(0).getRotation(), 0f);
        wave.setFillDirection(WaveView.FILL_DIRECTION_BOTTOM_UP);
        assertEquals(0f, wave.getChildAt(0).getRotation(), 0f);

        // A style that sets none of the wave's attributes gives their defaults.
        wave.setStyle(R.style.common_focus);
        assertEquals(100, wave.getProgressMax());
    }
}
