/*
 * Callback that reports the position of a selected item.
 */
package com.sydelix.wallpaperlauncher.ui.listener;

public interface OnitemSelectListener {
    void onItemSelect(int pos);
}
