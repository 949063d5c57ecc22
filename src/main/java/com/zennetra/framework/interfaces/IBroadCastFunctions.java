/*
 * Contract for a component that reacts to system broadcasts. It supplies the intent filter,
 * handles delivered intents, and lets a caller register or unregister a receiver together with a
 * notify callback.
 */
package com.zennetra.framework.interfaces;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.zennetra.framework.interfaces.sub.IHandleBroadcastNotify;

public interface IBroadCastFunctions {

	public IntentFilter getBroadcastIntentFilter();

	public void handleBroadcast(Intent intent);

	/**
	 * 由外部注册receiver
	 * 
	 * @param app
	 */
	public void registerHandleBroadCastNotify(Application app,
			IHandleBroadcastNotify notify);

	public void unregisterReceiver(Application app, IHandleBroadcastNotify notify);

}
