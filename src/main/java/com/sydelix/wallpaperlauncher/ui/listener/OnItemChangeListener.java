/*
 * Callbacks keyed by item position for change, focus, click, key down and key up; only click
 * returns a boolean.
 */
package com.sydelix.wallpaperlauncher.ui.listener;

public interface OnItemChangeListener {
    public void onItemChange(int pos);
    public void onItemFocus(int pos);
    public boolean onItemClick(int pos);
    public void onItemDown(int pos);
    public void onItemUP(int pos);

}
