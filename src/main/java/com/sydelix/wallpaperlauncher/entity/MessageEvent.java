/*
 * Immutable payload carrying one int; subscribers branch on getWhat.
 */
package com.sydelix.wallpaperlauncher.entity;

/**
 * An EventBus message; what names it (112: the home slots changed).
 */
public class MessageEvent {
    private final int what;

    public MessageEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
