/*
 * Shows and hides a tip popup below an anchor view. The window is inflated on the first show and
 * thrown away on dismiss, so the next show builds a new one.
 */
package com.sydelix.wallpaperlauncher.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sydelix.wallpaperlauncher.R;

/**
 * 菜单内容描述气泡弹窗管理
 */
public class PopupManager {
    private Context context;
    private PopupWindow popupWindow;
    public PopupManager(Context context) {
        this.context = context;
    }

    /**
     * 显示菜单内容描述气泡
     *
     * @param anchor 气泡显示位置的锚点视图
     */
    public void showContentTips(View anchor) {
        // An existing window is reused, so calling show again only moves it to the new anchor.
        if (popupWindow == null) {
            initPopWindow();
        }
        // No horizontal offset; the vertical gap below the anchor comes from a dimension resource.
        popupWindow.showAsDropDown(anchor,0,context.getResources().getDimensionPixelOffset(R.dimen.lazydimen_20));
    }

    /**
     * 隐藏菜单内容描述气泡
     */
    public void dismissContentTips() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so that the next show inflates a new window.
            popupWindow = null;
        }
    }

    // 初始化弹出窗口
    private void initPopWindow() {
        // Inflated with no parent; the window's width and height come from two dimension
        // resources. A non-focusable window leaves key events to the window beneath it.
        RelativeLayout popView = (RelativeLayout) (LayoutInflater.from(context)
                .inflate(R.layout.layout_pop_window_honor, null));
        popupWindow = new PopupWindow(popView, context
                .getResources().getDimensionPixelSize(R.dimen.lazydimen_430), context
                .getResources().getDimensionPixelSize(R.dimen.lazydimen_130), false);
        popupWindow.setFocusable(false);
    }
}
