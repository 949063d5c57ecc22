/*
 * Callback that receives the whole list of chosen image paths at once.
 */
package com.sydelix.wallpaperlauncher.ui.listener;

import java.util.List;

public interface OnImageSelectedListener {
    void onImageSelected(List<String> pathList);
}
