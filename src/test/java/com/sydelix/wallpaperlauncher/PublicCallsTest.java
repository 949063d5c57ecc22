/*
 * Calls several public entry points directly: the refresh layout's command binding with synthetic
 * pull gestures, the popup tip under an anchor, the AES decrypt helper on text encrypted here with
 * the platform cipher, and the GL image renderer through its surface callbacks. Private fields are
 * read by reflection to check state.
 */
package com.sydelix.wallpaperlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sydelix.wallpaperlauncher.binding.twinklingrefreshlayout.ViewAdapter;
import com.sydelix.wallpaperlauncher.manager.PopupManager;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.ImageRenderer;
import com.sydelix.wallpaperlauncher.utils.AESUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Sends down, move and up at the same x, 50 ms apart, as one drag from fromY to toY.
     */
    private static void pull(TwinklingRefreshLayout layout, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void thePullCommandsRunOnTheirGestures() {
        TwinklingRefreshLayout layout = new TwinklingRefreshLayout(TestHost.app());
        List<String> ran = new ArrayList<>();
        ViewAdapter.onRefreshAndLoadMoreCommand(layout, new BindingCommand(() -> ran.add("refresh")),
                new BindingCommand(() -> ran.add("more")));
        // A 300 px pull down should refresh and a 300 px pull up should load more. A 10 px move
        // should run neither.
        pull(layout, 100, 400);
        pull(layout, 400, 100);
        pull(layout, 100, 110);
        assertEquals(List.of("refresh", "more"), ran);

        // Null commands unbind both, so a later pull must run nothing and the list keeps its two
        // entries.
        ViewAdapter.onRefreshAndLoadMoreCommand(layout, null, null);
        pull(layout, 100, 400);
        assertEquals(2, ran.size());
    }

    @Test
    public void theMenuTipShowsBelowItsAnchorAndGoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        PopupManager tips = new PopupManager(activity);

        tips.showContentTips(anchor);
        // popupWindow is read by reflection to check the shown window, and later to check that
        // dismissal drops the reference.
        PopupWindow window = ReflectionHelpers.getField(tips, "popupWindow");
        assertTrue(window.isShowing());
        assertFalse(window.isFocusable());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.lazydimen_430), window.getWidth());

        tips.dismissContentTips();
        assertFalse(window.isShowing());
        assertNull(ReflectionHelpers.getField(tips, "popupWindow"));
    }

    @Test
    public void aesDecryptGivesThePlainTextForTheKeyAndNothingForAShortKey() throws Exception {
        // Sixteen ASCII characters give a 16-byte key, which means AES-128.
        String key = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // The cipher text is Base64 without padding and the plain text has non-ASCII characters.
        // decrypt must therefore accept unpadded input and decode UTF-8.
        String secret = Base64.getEncoder().withoutPadding().encodeToString(cipher.doFinal("天气 key".getBytes(StandardCharsets.UTF_8)));

        assertEquals("天气 key", AESUtils.decrypt(key, secret));
        // A key that starts with the same 16 characters decrypts the same text. A too-short key or
        // a null cipher text gives null rather than an exception.
        assertEquals("天气 key", AESUtils.decrypt(key + "-longer", secret));
        assertNull(AESUtils.decrypt("short", secret));
        assertNull(AESUtils.decrypt(key, null));
    }

    @Test
    public void theImageRendererDecodesItsResourceAndHandsItToGl() {
        ImageRenderer renderer = new ImageRenderer(TestHost.app(), R.mipmap.ic_launcher);
        // The constructor decodes the resource at once, before any GL surface exists.
        Bitmap bitmap = ReflectionHelpers.getField(renderer, "bitmap");
        assertNotNull(bitmap);
        assertEquals(16, bitmap.getWidth());

        // Robolectric's GL names the texture; the upload then frees the bitmap.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1920, 1080);
        renderer.onDrawFrame(null);
        assertTrue((int) ReflectionHelpers.getField(renderer, "textureId") > 0);
        assertTrue(bitmap.isRecycled());

        // A recreated surface uploads the texture again.
        renderer.onSurfaceCreated(null, null);
        assertTrue((int) ReflectionHelpers.getField(renderer, "textureId") > 0);
    }
}
