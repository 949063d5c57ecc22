/*
 * Stops the chain for a null action by showing the network-error toast and returning null, and
 * passes every non-null action on unchanged.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.utils.SkyToast;

/**
 * 对数据不合法的处理
 *
 * @ClassName: BadActionIntentHandler
 */
public class BadActionIntentHandler extends IntentHandler {
	@Override
	public Intent handleAction(Context context, Action action, String source) {

		// Only null is rejected here, and the fields of a non-null action are not checked.
		if (action == null) {
			SkyToast.showToast(context, R.string.show_net_error);
			return null;
		} else if (getNextIntentHandler() != null) {
			return getNextIntentHandler().handleAction(context, action, source);
		} else {
			return null;
		}
	}
}
