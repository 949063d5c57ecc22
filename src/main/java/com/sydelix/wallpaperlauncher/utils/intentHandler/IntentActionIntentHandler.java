/*
 * Builds an implicit Intent for actions of type "intent", using the action's value as the Intent
 * action and adjusting it for a few known action strings. Other types go down the chain.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;

import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.ui.main.LauncherActivity;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class IntentActionIntentHandler extends IntentHandler {

	private static final String VIP_ACTION = "com.zennetra.skyallmedia.buyvip";
	private static final String SUBJECT_ACTION = "com.zennetra.skyallmedia.VideoSubject";
	private static final String MEIDA_ACTION = "com.zennetra.skyallmedia.VideoDetail";
	private static final String MINI_ACTION = "com.zennetra.sky2dlauncherv4.minilauncher";
	private static final String MOBILE_LBS_ACTION = "com.zennetra.wasu.mobile.lbs";


	@Override
	public Intent handleAction(Context context, Action action, String source) {
		if ("intent".equalsIgnoreCase(action.getType())) {
			Intent intent = new Intent();
			intent.setAction(action.getValue());
			// All the constants are matched ignoring case; the purchase action carries the
			// caller's source string as the "vip_source" extra.
			if (VIP_ACTION.equalsIgnoreCase(action.getValue())) {
				intent.putExtra("vip_source", source);
			} else if (MINI_ACTION.equalsIgnoreCase(action.getValue())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			} else if (SUBJECT_ACTION.equalsIgnoreCase(action.getValue())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			} else if (MOBILE_LBS_ACTION.equalsIgnoreCase(action.getValue())) {
				// This action needs a result. When the context is the LauncherActivity, the
				// handler starts it here for a result and returns null so the caller does not
				// start it a second time. From any other context the plain Intent is returned and
				// no result comes back.
				if (context instanceof LauncherActivity) {
					LauncherActivity activity = (LauncherActivity) context;
					// 147: request code for the location result
					activity.startActivityForResult(intent, IntentUtils.BIND_PROVINCE_ID_CODE);
					return null;
				}
			}
			// An unlisted action string is returned with only its action set, so a value "x.y.Z"
			// gives an Intent whose action is x.y.Z and which has no extras.
			return intent;
		} else if (getNextIntentHandler() != null) {
			return getNextIntentHandler().handleAction(context, action, source);
		} else {
			return null;
		}
	}
}
