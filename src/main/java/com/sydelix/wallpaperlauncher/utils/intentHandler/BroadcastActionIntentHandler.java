/*
 * For actions of type "broadcast", sends a broadcast whose action string is the action's value,
 * with the action's parameters added by IntentUtils. It then returns null, because the work is
 * already done and there is nothing for the caller to start; other types go to the next handler.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;

import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class BroadcastActionIntentHandler extends IntentHandler {
	@Override
	public Intent handleAction(Context context, Action action, String source) {
		if ("broadcast".equalsIgnoreCase(action.getType())) {
			Intent intent = new Intent();
			intent.setAction(action.getValue());
			IntentUtils.addParameters(intent, action.getParameters());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.sendBroadcast(intent);
			return null;
		} else if (getNextIntentHandler() != null) {
			return getNextIntentHandler().handleAction(context, action, source);
		} else {
			return null;
		}
	}
}
