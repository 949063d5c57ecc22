/*
 * Callback that receives the package name of an app that changed.
 */
package com.sydelix.wallpaperlauncher.ui.listener;

public interface OnAppChangeListener {
    void onAppChange(String packageName);
}
