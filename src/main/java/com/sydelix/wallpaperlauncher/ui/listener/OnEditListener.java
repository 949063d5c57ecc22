/*
 * Callback for three edit actions: remove, replace and going back.
 */
package com.sydelix.wallpaperlauncher.ui.listener;

public interface OnEditListener {
    void onRemove();
    void onReplace();
    void onBack();
}
