/*
 * An overlay with replace and remove buttons that maps clicks to onReplace and onRemove, and back
 * or vertical arrow presses to onBack, on one OnEditListener. Each button shows its caption only
 * while focused. show moves focus to replace first.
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

public class EditLayout extends ConstraintLayout {
    private ImageView replace;
    private ImageView remove;
    private OnEditListener onRemoveListener;
    private TextView removeText;
    private TextView replaceText;

    public EditLayout(Context context) {
        super(context);
        initView();
    }

    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.edit_layout, this);
        replace = findViewById(R.id.home_item_replace);
        remove = findViewById(R.id.home_item_remove);
        removeText = findViewById(R.id.home_item_remove_text);
        replaceText = findViewById(R.id.home_item_replace_text);
        remove.setOnClickListener(view -> {
            if (onRemoveListener != null) {
                onRemoveListener.onRemove();
            }
        });
        replace.setOnClickListener(view -> {
            if (onRemoveListener != null) {
                onRemoveListener.onReplace();
            }
        });
        // Captions follow focus, so moving between the buttons shows only the focused button's
        // label.
        remove.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                removeText.setVisibility(VISIBLE);
            } else {
                removeText.setVisibility(GONE);
            }
        });
        replace.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                replaceText.setVisibility(VISIBLE);
            } else {
                replaceText.setVisibility(GONE);
            }
        });
        remove.setOnKeyListener(onKeyListener);
        replace.setOnKeyListener(onKeyListener);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Replace gets focus on open, so pressing select right away replaces rather than removes.
        replace.requestFocus();
    }

    private OnKeyListener onKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Unlike AppEditLayout, left and right are not consumed here, so they are left to
            // normal focus handling. Up, down and back close the overlay through onBack, and only
            // on ACTION_DOWN, so one press fires once.
            if (event.getAction() == KeyEvent.ACTION_DOWN&&(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_DPAD_UP||keyCode==KeyEvent.KEYCODE_DPAD_DOWN)) {
                if (onRemoveListener != null) {
                    onRemoveListener.onBack();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * One listener serves all three events. While it is null, clicks do nothing and the handled
     * keys are still swallowed.
     */
    public void setOnRemoveListener(OnEditListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public void hide() {
        setVisibility(GONE);
    }
}
