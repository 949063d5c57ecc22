/*
 * Gates actions that name a package. If the package is not installed, or its installed versionCode
 * is below the action's positive minimum, it opens the app store download screen through
 * IntentUtils and stops the chain by returning null. Otherwise the action goes to the next
 * handler, and so does any action with no package name.
 */
package com.sydelix.wallpaperlauncher.utils.intentHandler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class AppDownloadActionIntentHandler extends IntentHandler {
	@Override
	public Intent handleAction(Context context, Action action, String source) {
		if (!TextUtils.isEmpty(action.getPackagename())) {
			String packageName = action.getPackagename();
			// 先判断包是否安装
			boolean isExist = IntentUtils.checkApkExist(context, packageName);
			if (!isExist) {
				// 如果不存在，则进入应用商店，并返回null。
				IntentUtils.startAppStoreDowndActivity(context, action, packageName);
				return null;
			} else {
				// A minimum of zero or less turns off the version check, so for example
				// minVersionCode 0 lets any installed version through.
				if (action.getMinVersionCode() > 0) {
					// 如果存在，则判断版本是否为最版本，如果不是—通知外面，不做新的Intent跳转
					PackageInfo packageInfo = IntentUtils.getPackageInfo(context, packageName);
					// If the package info cannot be read, the version check is skipped and the
					// action continues down the chain.
					if (packageInfo != null) {
						if (packageInfo.versionCode < action.getMinVersionCode()) {
							IntentUtils.startAppStoreDowndActivity(context, action, packageName);
							return null;
						}
					}
				}
			}
		}
		if (getNextIntentHandler() != null) {
			return getNextIntentHandler().handleAction(context, action, source);
		} else {
			return null;
		}
	}
}
