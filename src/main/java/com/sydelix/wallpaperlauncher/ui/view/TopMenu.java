/*
 * A dialog pinned to the top edge at full display width that acts as a shortcut menu. Each button
 * opens another screen, through IntentUtils or by starting WallpaperActivity. show slides the
 * content in and focuses the first button. D-pad Down or Back calls hideMenu, which slides it out
 * and dismisses the dialog after the animation by posting on the caller's Handler. A tips popup is
 * shown while the "is_show_top_tips" flag in the "options" preferences is unset, and building the
 * menu clears that flag.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.ui.main.WallpaperActivity;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class TopMenu extends Dialog {
    public static final String FROM_OUT = "36354523299685_";
    /**
     * The tips popup inside the layout; it is hidden on a media click and whenever the menu hides.
     */
    private View popupView;
    /**
     * The root content view; show and hideMenu toggle its visibility and animate it.
     */
    private View layout;
    /**
     * A Handler supplied by the caller; it runs the delayed checks and dismissal and can carry an
     * action message back to the caller.
     */
    private Handler mHandler;


    /**
     * initView runs here, so the content view and window attributes are in place before the first
     * show.
     */
    public TopMenu(Context context, int themeResId, Handler handler) {
        super(context, themeResId);
        this.mHandler = handler;
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The layout is inflated with a null parent because setContentView attaches it to the dialog's
     * window.
     */
    private void initView() {
        layout = LayoutInflater.from(getContext()).inflate(R.layout.wallpaper_top_menu, null);
        popupView = layout.findViewById(R.id.top_tips_layout);
        setContentView(layout);
        // None of the button handlers dismisses the menu; each one only starts another screen.
        layout.findViewById(R.id.button_signal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startStoreApp(getContext());
            }
        });
        layout.findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startSearch(getContext());
            }
        });
        layout.findViewById(R.id.button_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startHistory(getContext());
            }
        });
        layout.findViewById(R.id.button_usb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startMediaCenter(getContext());
            }
        });
        layout.findViewById(R.id.button_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startNetWorkSettings(getContext());
            }
        });
        layout.findViewById(R.id.button_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startSettings(getContext());
            }
        });
        layout.findViewById(R.id.button_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.setVisibility(View.GONE);
                IntentUtils.startContent(getContext());
            }
        });
        // The flag defaults to true, so the popup shows until the flag is written false here.
        // apply updates the in-memory value at once and writes to disk later, so the next read
        // already sees false.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("options", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("is_show_top_tips", true)) {
            popupView.setVisibility(View.VISIBLE);
            sharedPreferences.edit().putBoolean("is_show_top_tips", false).apply();
        }
        layout.findViewById(R.id.button_cast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startCastApp(getContext());
            }
        });
        layout.findViewById(R.id.button_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), WallpaperActivity.class));
            }
        });
        // The width is set to the display width in pixels and gravity to TOP, so the dialog spans
        // the top edge. setAttributes writes the changed width back to the window.
        Window w = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        w.setGravity(Gravity.TOP);
        getWindow().setAttributes(lp);
    }

    /**
     * Only the ACTION_DOWN of D-pad Down or Back is consumed, and it becomes an animated hide.
     * Back therefore does not close the dialog at once, and all other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_BACK:
                    hideMenu(false, 0);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The layout is made invisible and given the out_to_top animation, with its duration forced to
     * 300 ms. Dismissal is posted on mHandler for that same duration, so the dialog closes after
     * the slide-out. When needResult is true, the action is sent as an empty message and the
     * dismiss listener is cleared first, so that listener does not fire for this close.
     */
    private void hideMenu(boolean needResult, int action) {
        layout.setVisibility(View.INVISIBLE);
        // 退出动画
        Animation exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_top);
        layout.setAnimation(exitAnimation);
        exitAnimation.setDuration(300);
        exitAnimation.start();
        popupView.setVisibility(View.GONE);
        // 消失
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needResult) {
                    mHandler.sendEmptyMessage(action);
                    setOnDismissListener(null);
                }
                dismiss();
            }
        }, exitAnimation.getDuration());
    }

    /**
     * super.show attaches the window first. The layout is then made visible again, because
     * hideMenu left it invisible, and given the enter_from_top animation. Focus goes to
     * button_signal so D-pad navigation starts there. 500 ms later, hideMenu runs if the dialog is
     * no longer showing.
     */
    @Override
    public void show() {
        super.show();
        layout.setVisibility(View.VISIBLE);
        layout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_top));
        layout.findViewById(R.id.button_signal).requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    hideMenu(false, 0);
                }
            }
        }, 500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
