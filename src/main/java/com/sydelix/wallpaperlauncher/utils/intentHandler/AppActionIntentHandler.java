/*
 * Handles actions whose type is "app" in any letter case by passing a fresh Intent to
 * IntentUtils.getAppIntent and returning its result; any other type goes to the next handler, or
 * yields null at the end of the chain.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;

import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class AppActionIntentHandler extends IntentHandler {
	@Override
	public Intent handleAction(Context context, Action action, String source) {
		if ("app".equalsIgnoreCase(action.getType())) {
			Intent intent = new Intent();
			return IntentUtils.getAppIntent(context, action, intent);
		} else if (getNextIntentHandler() != null) {
			return getNextIntentHandler().handleAction(context, action, source);
		} else {
			return null;
		}
	}
}
