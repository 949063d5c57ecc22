/*
 * Covers the screen with a plain black view inside a fullscreen dialog without a title bar, and
 * closes on the first key press.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The idle screen: a black window over the whole launcher, closed by any key.
 */
public class WindowDialog extends Dialog {
    public WindowDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = new View(getContext());
        content.setBackgroundColor(Color.BLACK);
        setContentView(content);
        // Dialogs wrap their content by default, so the window is forced to match the parent to
        // make the black view fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key closes the dialog, and returning true keeps that key from reaching the activity
        // underneath, so waking the screen does nothing else.
        dismiss();
        return true;
    }
}
