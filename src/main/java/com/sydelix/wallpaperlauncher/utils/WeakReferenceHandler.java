/*
 * Handler that forwards each message to a callback held only through a weak reference, so queued
 * messages do not keep the callback reachable. Once the callback is collected, messages are
 * silently dropped.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends  Handler{

    public interface IHandlerCallback {
        void handleMessage(Message msg);
    }

    private WeakReference<IHandlerCallback> reference = null;

    public WeakReferenceHandler(IHandlerCallback callback) {
        reference = new WeakReference<IHandlerCallback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandlerCallback callback = reference.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
