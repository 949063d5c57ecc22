/*
 * Base of a handler chain: each subclass returns an Intent, or acts on the Action itself and
 * returns null, or forwards it to the next handler.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;

import com.sydelix.wallpaperlauncher.entity.Action;

/**
 * 处理Action参数，并生产Intnet。
 *
 * @ClassName: IntentHandler
 */
public abstract class IntentHandler {

	private IntentHandler nextIntentHandler;

	public IntentHandler getNextIntentHandler() {
		return nextIntentHandler;
	}

	/**
	 * Returns the new next handler, not this, so a.setNextIntentHandler(b).setNextIntentHandler(c)
	 * links a, b and c in that order.
	 */
	public IntentHandler setNextIntentHandler(IntentHandler nextIntentHandler) {
		this.nextIntentHandler = nextIntentHandler;
		return nextIntentHandler;
	}

	/**
	 * 处理Action参数，并生产Intnet。
	 */
	public abstract Intent handleAction(Context context, Action action, String source);

}
