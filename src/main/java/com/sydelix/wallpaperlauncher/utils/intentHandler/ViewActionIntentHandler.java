/*
 * Turns actions of type "view" that have a non-empty value into an ACTION_VIEW Intent on the
 * parsed URI. Anything else, including a "view" action with an empty value, goes to the next
 * handler or yields null.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydelix.wallpaperlauncher.entity.Action;

public class ViewActionIntentHandler extends IntentHandler {
	@Override
	public Intent handleAction(Context context, Action action, String source) {
		if ("view".equalsIgnoreCase(action.getType())) {
			String data = action.getValue();
			if (!TextUtils.isEmpty(data)) {
				Uri uri = Uri.parse(data);
				return new Intent(Intent.ACTION_VIEW, uri);
			}
		}
		if (getNextIntentHandler() != null) {
			return getNextIntentHandler().handleAction(context, action, source);
		}
		return null;
	}
}
