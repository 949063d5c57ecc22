/*
 * Handles any action that carries a data URI, whatever its type. A URI starting with "tenvideo"
 * must resolve to some activity; if it does, the Intent is pinned to one of two fixed packages,
 * and if not, the user is sent to the app store. Other URIs are pinned to the action's own
 * package. An action with no data, or one with other data and no package name, falls through to
 * the next handler.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

import java.util.List;

public class TencentActionIntentHandler extends IntentHandler {

	public static final String TENCENT_PACKAGENAME = "com.ktcp.video";
	public static final String TENCENT_TV_PACKAGENAME = "com.ktcp.launcher";

	@Override
	public Intent handleAction(Context context, Action action, String source) {
		if (action.getData() != null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				Intent intent = new Intent();
				intent.setData(Uri.parse(action.getData()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (action.getData().startsWith("tenvideo")) {
					List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
					// No activity resolves the URI, so the store download for TENCENT_PACKAGENAME
					// opens and the chain stops.
					if (list.size() <= 0) {
						IntentUtils.startAppStoreDowndActivity(context, action,
								TENCENT_PACKAGENAME);
						return null;
					} else {
						// TENCENT_TV_PACKAGENAME is used when it is installed, and
						// TENCENT_PACKAGENAME otherwise.
						if (IntentUtils.checkApkExist(context, TENCENT_TV_PACKAGENAME)) {
							intent.setPackage(TENCENT_TV_PACKAGENAME);
						} else {
							intent.setPackage(TENCENT_PACKAGENAME);
						}
					}
					return intent;
				} else {
					// With an empty package name, the intent built so far is dropped and control
					// leaves the try to reach the next handler.
					if (!TextUtils.isEmpty(action.getPackagename())) {
						intent.setPackage(action.getPackagename());
						return intent;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				IntentUtils.startAppStoreDowndActivity(context, action, TENCENT_PACKAGENAME);
				return null;
			}
		}
		if (getNextIntentHandler() != null) {
			return getNextIntentHandler().handleAction(context, action, source);
		} else {
			return null;
		}
	}
}
