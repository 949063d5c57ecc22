/*
 * Shows a single remove button as an overlay and forwards its events to one OnEditListener. A
 * click on the button becomes onRemove, and a back or arrow key press while it has focus becomes
 * onBack. Callers open it with show, which also moves focus to the button, and the listener
 * decides when to hide it again.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.ui.listener.OnEditListener;

public class AppEditLayout extends ConstraintLayout {
    private ImageView remove;
    private TextView removeText;
    /**
     * Single receiver for both callbacks. While it is null, clicks do nothing, but the handled
     * keys are still consumed.
     */
    private OnEditListener onRemoveListener;

    public AppEditLayout(Context context) {
        super(context);
        initView();
    }

    public AppEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.app_edit_layout, this);
        remove = findViewById(R.id.home_item_remove);
        removeText = findViewById(R.id.home_item_remove_text);
        remove.setOnClickListener(view -> {
            if (onRemoveListener != null) {
                onRemoveListener.onRemove();
            }
        });
        remove.setOnKeyListener(onKeyListener);
    }

    public void show() {
        setVisibility(VISIBLE);
        remove.requestFocus();
    }

    private OnKeyListener onKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN counts, so one press fires onBack once and not again on release.
            // Returning true for every arrow stops normal focus search, so focus cannot leave the
            // button while the overlay is open.
            if (event.getAction() == KeyEvent.ACTION_DOWN&&(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_DPAD_UP||keyCode==KeyEvent.KEYCODE_DPAD_DOWN||keyCode==KeyEvent.KEYCODE_DPAD_LEFT||keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)) {
                if (onRemoveListener != null) {
                    onRemoveListener.onBack();
                }
                return true;
            }
            return false;
        }
    };

    public void setOnRemoveListener(OnEditListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public void hide() {
        setVisibility(GONE);
    }
}
