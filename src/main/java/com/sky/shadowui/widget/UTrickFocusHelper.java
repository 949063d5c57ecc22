/*
 * Contract for setting and querying that look apart from View focus.
 */
package com.sky.shadowui.widget;

/**
 * A widget that can look focused ("trick focus") without holding real focus.
 */
public interface UTrickFocusHelper {
    void onTrickFocusChanged(boolean trickFocused);

    boolean isTrickFocused();
}
