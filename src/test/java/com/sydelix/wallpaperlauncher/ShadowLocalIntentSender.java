/*
 * Shadows IntentSender.sendIntent so that a sender wrapping an in-process IIntentSender delivers
 * by calling that target's send directly on the calling thread.
 */
package com.sydelix.wallpaperlauncher;

import android.content.Context;
import android.content.IIntentSender;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's delivery of an IntentSender made from a process's own IIntentSender: the system calls
 * that sender's send, as the activity manager does for a sender that is no PendingIntent.
 */
@Implements(IntentSender.class)
public class ShadowLocalIntentSender {
    @RealObject
    private IntentSender realObject;

    @Implementation
    protected void sendIntent(Context context, int code, Intent intent, IntentSender.OnFinished onFinished,
            Handler handler, String requiredPermission) throws IntentSender.SendIntentException {
        // mTarget holds the wrapped IIntentSender and is read by reflection.
        IIntentSender target = ReflectionHelpers.getField(realObject, "mTarget");
        try {
            // The onFinished callback and handler are not passed on, so no finish notice is given.
            // A RemoteException becomes the checked SendIntentException.
            target.send(code, intent, null, null, null, requiredPermission, null);
        } catch (RemoteException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }
}
