/*
 * Asks an update service which apps have newer versions, sending at most MAX_NUM apps per request.
 * One overload takes a caller-built list. The other builds the list from the installed packages
 * and first drops this app, apps with no launch intent and system apps. Both send each batch
 * through a fresh AppUpdateRequest and AppUpdateResult pair and append the apps that result
 * reports. A failed batch does not stop the loop, so the returned list holds only what successful
 * batches returned.
 */
package com.sky.clientcommon.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.sky.clientcommon.MLog;
import com.sky.clientcommon.bean.CommonAppInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 提供基本的更新应用管理功能（请求更新等）
 */
public class UpdateManager {

  private static final String TAG = "UpdateManager";

  private Context context;

  private static final int MAX_NUM = 10;

  public UpdateManager(Context context) {
    this.context = context;
  }

  /**
   * 传入自定义的集合列表，分批请求可更新应用
   */
  public List<CommonAppInfo> fetchTotalUpgradeApps(List<CommonAppInfo> list) {
    int failedCount = 0;
    int offset = 0;
    List<CommonAppInfo> upgradeAppList = new ArrayList<CommonAppInfo>();

    while (offset < list.size()) {

      // Splits the list into windows of MAX_NUM, clipping the last one to list.size(). With 23
      // apps, offset goes 0, 10, 20, 23, giving batches of 10, 10 and 3. The list must not be
      // null; an empty list sends no request and returns an empty list.
      int endIndex = offset + MAX_NUM;
      List<CommonAppInfo> subList;
      if (endIndex > list.size()) {
        subList = list.subList(offset, list.size());
      } else {
        subList = list.subList(offset, endIndex);
      }
      // Advancing by the batch's real length makes the final, shorter batch end the loop exactly
      // at list.size().
      offset += subList.size();

      AppUpdateResult appUpdateResult = new AppUpdateResult(context);
      AppUpdateRequest request = new AppUpdateRequest(context, appUpdateResult, subList);
      boolean isSuccess = request.directSend();
      if (isSuccess) {
        List<CommonAppInfo> upgradeList = appUpdateResult.getAppsUpdateInfo().getAppList();
        if (upgradeList != null && upgradeList.size() > 0) {
          upgradeAppList.addAll(upgradeList);
        }
      }

      // This check is separate from isSuccess. A batch whose server code is not 200 is only logged
      // and counted for the log below, and the loop still moves on to the next batch.
      if (HttpURLConnection.HTTP_OK != appUpdateResult.getServerCode()) {
        Log.w(TAG, "request app update info failed! serverCode: " + appUpdateResult.getServerCode());
        failedCount++;
      }
    }
    MLog.d(TAG, "failedCount: " + failedCount);
    return upgradeAppList;
  }


  /**
   * 获取方法，获取所有可更新应用，无任何参数
   */
  public List<CommonAppInfo> fetchTotalUpgradeApps() {
    List<CommonAppInfo> list = getInstalledAppList();
    // Filtering runs before batching, so ignored apps never reach the server and never take a
    // place in a batch.
    filterIgnoreUpdateApp(list);

    int failedCount = 0;
    int offset = 0;
    List<CommonAppInfo> upgradeAppList = new ArrayList<CommonAppInfo>();

    while (offset < list.size()) {

      int endIndex = offset + MAX_NUM;
      List<CommonAppInfo> subList;
      if (endIndex > list.size()) {
        subList = list.subList(offset, list.size());
      } else {
        subList = list.subList(offset, endIndex);
      }
      offset += subList.size();

      AppUpdateResult appUpdateResult = new AppUpdateResult(context);
      AppUpdateRequest request = new AppUpdateRequest(context, appUpdateResult, subList);
      boolean isSuccess = request.directSend();
      if (isSuccess) {
        List<CommonAppInfo> upgradeList = appUpdateResult.getAppsUpdateInfo().getAppList();
        if (upgradeList != null && upgradeList.size() > 0) {
          upgradeAppList.addAll(upgradeList);
        }
      }

      if (HttpURLConnection.HTTP_OK != appUpdateResult.getServerCode()) {
        Log.w(TAG, "request app update info failed! serverCode: " + appUpdateResult.getServerCode());
        failedCount++;
      }
    }
    MLog.d(TAG, "failedCount: " + failedCount);
    return upgradeAppList;
  }


  // 过滤掉不想更新的应用列表
  private void filterIgnoreUpdateApp(List<CommonAppInfo> list) {
    if (list == null) {
      return;
    }

    // Matches are gathered first and removed after the scan. Removing by index while i advances
    // would skip the element that slides into the freed slot.
    Stack<CommonAppInfo> ignoreStack = new Stack<>();
    for (int i = 0; i < list.size(); i++) {
      CommonAppInfo appInfo = list.get(i);
      String packageName = appInfo.getPackageName();
      if (isIgnoreApp(packageName)) {
        Log.w(TAG, "filterIgnoreUpdateApp before request. package: " + packageName + ", name: " +
          appInfo.getName() + ", is on ignore list.");
        ignoreStack.add(appInfo);
      }
    }

    while (!ignoreStack.isEmpty()) {
      CommonAppInfo appInfo = ignoreStack.pop();
      // List.remove(Object) drops the first element equal to appInfo, so the pop order does not
      // change the outcome for distinct entries.
      list.remove(appInfo);
    }
  }


  /**
   * Checks in order: this app's own package, then packages with no launch intent (null or empty
   * names included), then system apps. The first match marks the package as ignored.
   */
  private boolean isIgnoreApp(String packageName) {
    if (TextUtils.equals(packageName, context.getPackageName())) {
      Log.i(TAG, "isIgnoreApp packageName:" + packageName + ", ignore self");
      return true;
    }
    if (!isLaunchApp(packageName)) {
      Log.i(TAG, "isIgnoreApp packageName:" + packageName + " is not a launch app");
      return true;
    }
    if (isSystemApp(packageName)) {
      return true;
    }

    return false;
  }


  /**
   * 获取某个应用是否系统应用
   *
   * @param packageName 包名
   * @return 是否系统应用 true为是系统应用
   */
  public boolean isSystemApp(String packageName) {
    ApplicationInfo applicationInfo;
    try {
      // Flags 0 fetch only the basic ApplicationInfo. A package that can't be found, or any other
      // exception, makes the method answer false rather than throw.
      applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
  }

  private boolean isLaunchApp(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    // A package without a launcher activity has no launch intent, so this returns false and the
    // app is ignored for updates.
    return (context.getPackageManager().getLaunchIntentForPackage(packageName) != null);
  }

  /**
   * 获得已安装列表
   */
  public List<CommonAppInfo> getInstalledAppList() {
    List<CommonAppInfo> appList = new ArrayList<>();
    PackageManager pm = context.getPackageManager();
    List<PackageInfo> pkgList = pm.getInstalledPackages(0);
    for (PackageInfo pack : pkgList) {
      CommonAppInfo appInfo = new CommonAppInfo();
      appInfo.setPackageName(pack.packageName);
      appInfo.setVersionCode(pack.versionCode);
      appInfo.setVersionName(pack.versionName);
      CharSequence chars = pm.getApplicationLabel(pack.applicationInfo);
      // Only a label that is a plain String is copied into name and apkName; any other
      // CharSequence type leaves both unset.
      if (chars instanceof String) {
        String appName = chars.toString();
        appInfo.setName(appName);
        appInfo.setApkName(appName);
      }

      appList.add(appInfo);

    }

    return appList;
  }
}
