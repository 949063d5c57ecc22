package com.sydelix.wallpaperlauncher.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.forest.bigdatasdk.ForestDataReport;
import com.forest.bigdatasdk.area.AreaInfo;
import com.forest.bigdatasdk.util.SystemUtil;
import com.google.gson.Gson;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.entity.Parameter;
import com.sydelix.wallpaperlauncher.manager.AppClassManager;
import com.sydelix.wallpaperlauncher.ui.main.LauncherActivity;
import com.sydelix.wallpaperlauncher.utils.intentHandler.AppActionIntentHandler;
import com.sydelix.wallpaperlauncher.utils.intentHandler.AppDownloadActionIntentHandler;
import com.sydelix.wallpaperlauncher.utils.intentHandler.BadActionIntentHandler;
import com.sydelix.wallpaperlauncher.utils.intentHandler.BroadcastActionIntentHandler;
import com.sydelix.wallpaperlauncher.utils.intentHandler.IntentActionIntentHandler;
import com.sydelix.wallpaperlauncher.utils.intentHandler.TencentActionIntentHandler;
import com.sydelix.wallpaperlauncher.utils.intentHandler.ViewActionIntentHandler;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class IntentUtils {

    public static final String YOUKU_PACKAGE = "com.cibn.tv";//优酷
    public static final String VIDEO_ID = "videoId";

    private static final String MGTV_PACKAGE = "com.hunantv.market";//芒果
    private static final String SOHU_PACKAGE = "com.sohuott.tv.vod";
    /**
     * URI prefix only; openTxVideoDetail appends the video id and the episode query parameters to
     * it.
     */
    private static final String TX_VIDEO = "tenvideo2://?action=1&cover_id=";//腾讯视频
    private static final String BESTV_PACKAGE = "com.bestv.ott.baseservices";//百视通
    private static final String MITU_PACKAGE = "com.mitv.tvhome.othertv.cw";//咪视库
    private static final String MITU_DETAIL_ACTION = "mitv.intent.action.MITV_VIDEO_DETAILS";
    private static final String STORE_INSTALL_ACTION = "com.mipt.store.intent.PRE_INSTALL";
    private static final String LEXUE_PACKAGE = "com.huan.edu.lexue.frontend";
    private static final String LEXUE_DETAIL_ACTION = "com.huan.edu.lexue.frontend.action.DETAILS";

    private static final String PAI_MEDIA_PACKAGE_NAME = "com.sydelix.paivideo";
    private static final String PAI_VIDEO_NAME = "com.sydelix.paivideo";
    private static final String TENCENT_LAUNCHER_PACKAGE_NAME = "com.ktcp.launcher";
    public static final String TX_LAUNCHER_PACKAGE = "com.ktcp.launcher";

    private static final String TENCENT_VIDEO_PACKAGE_NAME = "com.ktcp.video";
    public static final String TX_VIDEO_PACKAGE = "com.ktcp.video";

    private static final String APP_STORE_OPEN_PACKAGE_NAME = "com.sydelix.appstore.open";
    private static final String APP_STORE_PACKAGE_NAME = "com.mipt.store";

    private static final String PAI_LAUNCHER_PACKAGE_NAME = "com.zennetra.sky2dlauncherv4";
    private static final String LIVE_PACKAGE = "com.gitv.dvb.live";//直播

    /**
     * Request code used when LauncherActivity starts the store for a result, so the reply comes
     * back tagged with 145.
     */
    public static final int APP_CODE = 145;
    public static final int BOOT_CODE = 146;
    public static final int BIND_PROVINCE_ID_CODE = 147;
    public static final int GET_DISCOUNT_CODE = 148;//领取卡卷页码

    public static final String VIP_SOURCE = "vip_source";
    public static final String SEARCH_ACTION = "com.zennetra.skyallmedia.videosearch";


    /**
     * Tries to launch the package; only when that fails does it check whether the application is
     * disabled, and then shows R.string.app_error. Other failures give no feedback.
     */
    public static void startPackageAction(Context context, String packageName) {
        if(!startPackageActionReturn(context, packageName)) {
			try {
				// getApplicationEnabledSetting throws IllegalArgumentException for an unknown
				// package, which the catch swallows, so an app that is not installed shows no
				// toast.
				if(context.getPackageManager().getApplicationEnabledSetting(packageName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					SkyToast.showToast(context, R.string.app_error);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Launches a package that has no launcher entry by asking AppClassManager for a ResolveInfo
     * and starting that activity by explicit class name. Returns true only when startActivity
     * returned without throwing; a null ResolveInfo or any exception yields false.
     */
    public static boolean startNoLauncherApp(Context context, String packageName){
        try {
            ResolveInfo resolveInfo = AppClassManager.getAppClassManager().getResolveInfo(packageName);
            if (resolveInfo != null) {
                Intent intent = new Intent();
                intent.setClassName(packageName,resolveInfo.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getLaunchIntentForPackage returns null for a package without a launcher activity; calling
     * addFlags on that null throws NullPointerException, which routes to startNoLauncherApp, so
     * the result becomes that method's result. Other failures, such as ActivityNotFoundException,
     * give false.
     */
    private static boolean startPackageActionReturn(Context context,String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }catch (NullPointerException e){
            return startNoLauncherApp(context,packageName);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void startDataAction(Context context, String datas) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(datas));

            if(datas.startsWith("tenvideo")) {
            	intent.setPackage(TENCENT_VIDEO_PACKAGE_NAME);
        	}
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the action's package name in place, so the caller's Action object stays changed
     * afterwards. PAI_LAUNCHER_PACKAGE_NAME becomes PAI_VIDEO_NAME unconditionally;
     * TENCENT_VIDEO_PACKAGE_NAME becomes TENCENT_LAUNCHER_PACKAGE_NAME only when the latter is
     * installed. A null action or empty package name is left alone.
     */
    private static void checkActionPackageName(Context context,Action action) {
        if(action != null) {
            if(!TextUtils.isEmpty(action.getPackagename())) {
                if(PAI_LAUNCHER_PACKAGE_NAME.equals(action.getPackagename())) {
                    action.setPackagename(PAI_VIDEO_NAME);
                }else if(TENCENT_VIDEO_PACKAGE_NAME.equals(action.getPackagename()) && checkApkExist(context, TENCENT_LAUNCHER_PACKAGE_NAME)) {
                    action.setPackagename(TENCENT_LAUNCHER_PACKAGE_NAME);
                }
            }
        }
    }

    /**
     * Returns a possibly substituted name without touching any Action. Example: given
     * PAI_LAUNCHER_PACKAGE_NAME while this app runs under a different package, the result is
     * context.getPackageName(); given TENCENT_VIDEO_PACKAGE_NAME, it becomes
     * TENCENT_LAUNCHER_PACKAGE_NAME only if isSkyBox() is true, isPaiBox() is false and that
     * launcher is installed. Null or empty input comes back unchanged.
     */
    private static String checkPackageName(Context context,String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            if(PAI_LAUNCHER_PACKAGE_NAME.equals(packageName)) {
                if(!PAI_LAUNCHER_PACKAGE_NAME.equals(context.getPackageName())) {
                    packageName = context.getPackageName();
                }
            }else if(TENCENT_VIDEO_PACKAGE_NAME.equals(packageName) && SystemUtils.isSkyBox() && !SystemUtils.isPaiBox() && checkApkExist(context, TENCENT_LAUNCHER_PACKAGE_NAME)) {
                packageName = TENCENT_LAUNCHER_PACKAGE_NAME;
            }
        }
        return packageName;
    }

    /**
     * Overload that always adds FLAG_ACTIVITY_NEW_TASK to the launched intent.
     */
    public static void startCellAction(Context context, Action action, String datas)throws Exception {
        startCellAction(context,action,datas,true);
    }


    /**
     * Main entry for launching a cell's action. A null intent from the handler chain means nothing
     * is started; the declared exception can only come from the handlers, since launch failures
     * are caught below.
     */
    public static void startCellAction(Context context, Action action, String datas, boolean newTask)throws Exception {
        // Must run before the handlers are built so they see the rewritten package name.
        checkActionPackageName(context,action);
        BadActionIntentHandler badActionIntentHandler = new BadActionIntentHandler();
        AppDownloadActionIntentHandler appDownloadActionIntentHandler = new AppDownloadActionIntentHandler();
        TencentActionIntentHandler tencentActionIntentHandler = new TencentActionIntentHandler();
        BroadcastActionIntentHandler broadcastActionIntentHandler = new BroadcastActionIntentHandler();
        IntentActionIntentHandler intentActionIntentHandler = new IntentActionIntentHandler();
        AppActionIntentHandler appActionIntentHandler = new AppActionIntentHandler();
        ViewActionIntentHandler viewActionIntentHandler = new ViewActionIntentHandler();
        // The handlers are linked by chained setNextIntentHandler calls beginning at
        // badActionIntentHandler, and handleAction is called only on that first handler;
        // reordering the calls changes which handler gets to build the intent.
        badActionIntentHandler
                .setNextIntentHandler(appDownloadActionIntentHandler)
                .setNextIntentHandler(appActionIntentHandler)
                .setNextIntentHandler(broadcastActionIntentHandler)
                .setNextIntentHandler(intentActionIntentHandler)
                .setNextIntentHandler(tencentActionIntentHandler)
                .setNextIntentHandler(viewActionIntentHandler);
        Intent intent = badActionIntentHandler.handleAction(context,action, datas);
        if (intent != null) {
            // action is dereferenced from here on, so a non-null intent from the chain requires a
            // non-null action.
            addParameters(intent, action.getParameters());
            // The action's package is only a fallback; a package already chosen by a handler is
            // kept.
            if(!TextUtils.isEmpty(action.getPackagename()) && TextUtils.isEmpty(intent.getPackage())) {
                intent.setPackage(action.getPackagename());
            }
            // With newTask false the intent carries no extra flag and opens in the caller's task.
            if(newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
                if(APP_STORE_PACKAGE_NAME.equals(intent.getPackage()) || APP_STORE_OPEN_PACKAGE_NAME.equals(intent.getPackage())) {
					SkyToast.showToast(context, R.string.str_need_install_store_tips);
                }
				e.printStackTrace();
            } catch (NullPointerException e) {
				startNoLauncherApp(context,action.getPackagename());
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public static void startAppStoreDowndActivity(Context context, Action action, String appPackageName) {

        if(isStoreSupportDownload(context)) {
            Intent intent = new Intent();
            intent.setPackage(getAppStorePackageName());
            intent.setAction(STORE_INSTALL_ACTION);
            intent.putExtra("packageName", appPackageName);
            if(action != null) {
                intent.putExtra("launcher_action_info", new Gson().toJson(action));
            }
            intent.putExtra("extra_uses_from", context.getPackageName());
            intent.putExtra("extra_uses_subs", buildStartAppStoreSubPath(context,action));
            try {
                KLog.d(" startAppStoreDowndActivity 111");
                // From LauncherActivity the store is started for a result tagged with APP_CODE;
                // any other context uses a plain startActivity.
                if(context instanceof LauncherActivity) {
                    KLog.d(" startAppStoreDowndActivity 2222");
                    ((Activity)context).startActivityForResult(intent,APP_CODE);
                }else {
                    KLog.d(" startAppStoreDowndActivity 3333");
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                SkyToast.showToast(context, R.string.str_need_install_store_tips);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent();
            intent.setPackage(getAppStorePackageName());
            intent.setAction(STORE_INSTALL_ACTION);
            intent.putExtra("extra_uses_from", context.getPackageName());
            intent.putExtra("extra_uses_subs", buildStartAppStoreSubPath(context,action));
            intent.setData(Uri.parse("skystore://?packageName=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if(context instanceof LauncherActivity) {
                    ((Activity)context).startActivityForResult(intent,APP_CODE);
                }else {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                SkyToast.showToast(context, R.string.str_need_install_store_tips);
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: a subPath "Banner" gives "HomePage_Banner"; a null action or empty subPath gives
     * "HomePage_Cell".
     */
    private static String buildStartAppStoreSubPath(Context context,Action action) {
        String from;
        if(action != null && !TextUtils.isEmpty(action.getSubPath())) {
            from = "HomePage_" + action.getSubPath();
        }else {
            from = "HomePage" + "_Cell";
        }
        return from;
    }

    /**
     * True only when the package from getAppStorePackageName is installed with versionCode 60409
     * or higher; a missing package makes getPackageInfo throw NameNotFoundException, which yields
     * false.
     */
    private static boolean isStoreSupportDownload(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getAppStorePackageName(), 0);
            return packageInfo != null && packageInfo.versionCode >= 60409;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * channelId 999 opens the carousel action with no extras; any other id opens the channel list
     * with the id under "chnid". Failures are logged only.
     */
    public static void startToVideoFilter(Context context, int channelId) {
        try {
            if(channelId == 999){
                Intent intent = new Intent("com.zennetra.skyallmedia.carousel");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent("com.zennetra.skyallmedia.ChannelList");
                intent.putExtra("chnid", channelId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the intent that opens the app named by the action. A non-empty action value wins
     * over its package name, then checkPackageName may substitute it; the name must end up
     * non-null or equalsIgnoreCase throws NullPointerException.
     */
    public static Intent getAppIntent(Context context, Action action, Intent intent) {
        String datas = action.getValue();
        String packageName = TextUtils.isEmpty(datas) ? action.getPackagename() : datas;
        packageName = checkPackageName(context,packageName);
        // The launcher package always gets a fresh explicit intent to its main activity, ignoring
        // the passed intent and the installed check.
        if (packageName.equalsIgnoreCase(TENCENT_LAUNCHER_PACKAGE_NAME)) {
            Intent tencentIntent = new Intent();
            tencentIntent.setComponent(new ComponentName(packageName, "com.ktcp.launcher.activity.LauncherMainActivity"));
            return tencentIntent;
        }

        if (checkApkExist(context, packageName)) {
            // With no activity named, the incoming intent is replaced by the launch intent, which
            // is null when the package has no launcher entry; otherwise the incoming intent is
            // reused and given an explicit component.
            if (action.getActivity() == null || action.getActivity().isEmpty()) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, action.getActivity()));
            }
        } else {
            // Not installed: returns a store install request instead, without
            // FLAG_ACTIVITY_NEW_TASK.
            intent = new Intent();
            intent.setPackage(getAppStorePackageName());
            intent.setAction(STORE_INSTALL_ACTION);
            intent.putExtra("extra_uses_from", context.getPackageName());
            intent.setData(Uri.parse("skystore://?packageName=" + packageName));
        }
        return intent;
    }

    /**
     * isSkyBox picks between the two store packages, and each store fallback that calls this
     * follows the same choice.
     */
    public static String getAppStorePackageName() {
        if(SystemUtils.isSkyBox()) {
            return APP_STORE_PACKAGE_NAME;
        }else {
            return APP_STORE_OPEN_PACKAGE_NAME;
        }
    }

    /**
     * True when PackageManager knows the package; GET_UNINSTALLED_PACKAGES widens the lookup to
     * packages uninstalled with their data kept. Null or empty names return false without a
     * lookup.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                return true;
            }else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same lookup as checkApkExist but returns the PackageInfo, or null for an empty name or
     * unknown package.
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return null;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName,PackageManager.GET_UNINSTALLED_PACKAGES);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Copies each Parameter into the intent as a typed extra chosen by its valueType string; empty
     * or unrecognised types are stored as String. Example: key "id", type "int", value "12" puts
     * int 12 under "id".
     */
    public static void addParameters(Intent intent, List<Parameter> parameters) {
        if (intent == null || parameters == null) {
            return;
        }
		try {
			for (Parameter parameter : parameters) {
				if (TextUtils.isEmpty(parameter.getValueType())) {
					intent.putExtra(parameter.getKey(), parameter.getValue());
				} else {
					// The match is case-sensitive, so a type "Int" falls to default and is stored
					// as a String.
					switch (parameter.getValueType()) {
						case "int":
							// A non-numeric value throws NumberFormatException, caught below;
							// extras added earlier stay, and the rest of the list is skipped.
							intent.putExtra(parameter.getKey(), Integer.valueOf(parameter.getValue()).intValue());
							break;
						case "String":
							intent.putExtra(parameter.getKey(), parameter.getValue());
							break;
						case "float":
							intent.putExtra(parameter.getKey(), Float.valueOf(parameter.getValue()).floatValue());
							break;
						case "boolean":
							// Boolean.valueOf never throws; anything other than "true" in any case
							// becomes false.
							intent.putExtra(parameter.getKey(), Boolean.valueOf(parameter.getValue()).booleanValue());
							break;
						default:
							intent.putExtra(parameter.getKey(), parameter.getValue());
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * True when every char is a digit, so an empty string returns true and null throws
     * NullPointerException. Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String datas) {
        for (int i = 0; i < datas.length(); i++) {
            if (!Character.isDigit(datas.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * No try block: if no activity handles the action, ActivityNotFoundException reaches the
     * caller.
     */
    public static void startSettings(Context context) {
        Intent intent = new Intent("com.zennetra.settings.MainSettingsActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launches the store's own launcher entry; a missing launch intent shows the install-store tip
     * instead of throwing.
     */
    public static void startStoreApp(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(getAppStorePackageName());
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                SkyToast.showToast(context, R.string.str_need_install_store_tips);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the standard settings component first and, if starting it throws, retries the same
     * intent with the TV settings component; a second failure is only logged.
     */
    private static void startToSystemSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
			context.startActivity(intent);
		} catch (Exception e) {
            e.printStackTrace();
            try {
                intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
		}
    }

    /**
     * Prefers TENCENT_LAUNCHER_PACKAGE_NAME when installed (launcher = 1), otherwise the launch
     * intent of TENCENT_VIDEO_PACKAGE_NAME; with neither, APP_STORE_PACKAGE_NAME is opened for the
     * video package.
     */
    private static void openTxVideoDetail(Context context, String videoId,String mediaId) {
        Intent intent = null;
        int launcher = 0;//0 video 1 launcher
        if (checkApkExist(context, TENCENT_LAUNCHER_PACKAGE_NAME)) {
            launcher = 1;
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(TENCENT_VIDEO_PACKAGE_NAME);
        }

        if (launcher == 0 && intent == null) {
            intent = new Intent();
            intent.setPackage(APP_STORE_PACKAGE_NAME);
            intent.setAction("com.mipt.store.intent.APPID");
            intent.setData(Uri.parse("skystore://?packageName=" + TENCENT_VIDEO_PACKAGE_NAME));
        } else {
        	// The launch intent found above served only as a presence check and is replaced here.
        	// Example: videoId "abc" with empty mediaId gives TX_VIDEO +
        	// "abc&episode_idx=0&cover_pulltype=0&stay_flag=0"; mediaId "3" puts episode_idx=3
        	// instead.
        	intent = new Intent("com.tencent.qqlivetv.open");
        	String txUri = TX_VIDEO + videoId;
        	if(!TextUtils.isEmpty(mediaId)) {
        		txUri += "&episode_idx=" + mediaId + "&cover_pulltype=0&stay_flag=0";
        	}else {
        		txUri += "&episode_idx=0&cover_pulltype=0&stay_flag=0";
        	}
        	
        	intent.setData(Uri.parse(txUri));
        	if(launcher != 0) {
        		intent.setPackage(TENCENT_LAUNCHER_PACKAGE_NAME);
        	}else {
        		intent.setPackage(TENCENT_VIDEO_PACKAGE_NAME);
        	}
        }
        // setFlags replaces any earlier flags, leaving FLAG_ACTIVITY_NEW_TASK as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The launch intent only tests whether MGTV_PACKAGE is installed; when it is absent, the store
     * request is started outside any try, so a failure there propagates.
     */
    private static void openMangguoVideoDetail(Context context, String infoId,String mediaId,int collectId) {
        Intent mgIntent = context.getPackageManager().getLaunchIntentForPackage(MGTV_PACKAGE);
        if (mgIntent == null) {
            mgIntent = new Intent();
            mgIntent.setPackage(APP_STORE_PACKAGE_NAME);
            mgIntent.setAction("com.mipt.store.intent.APPID");
            mgIntent.setData(Uri.parse("skystore://?packageName=" + MGTV_PACKAGE));
            mgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mgIntent);
        } else {
            // Installed: an implicit intent for the external action carries the jump extras;
            // playpartId is added only for a non-empty mediaId and offset only when collectId is
            // positive.
            mgIntent = new Intent();
            mgIntent.setAction("com.hunantv.market.external");
            mgIntent.putExtra("cmd_ex", "mgtv_jump");
            mgIntent.putExtra("action_source_id", "2008");
            mgIntent.putExtra("jumpKind", "1");
            mgIntent.putExtra("jumpId", ""+infoId);
            
            if(!TextUtils.isEmpty(mediaId)) {
            	mgIntent.putExtra("playpartId", ""+mediaId);
            }
            if(collectId > 0) {
            	mgIntent.putExtra("offset", collectId);
            }
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent resolve to the app even while it is in
            // the stopped state.
            mgIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(mgIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    private static void openYoukuVideoDetail(Context context,String videoId) {
        Intent youkuIntent = context.getPackageManager().getLaunchIntentForPackage(YOUKU_PACKAGE);
        if(youkuIntent == null) {
            youkuIntent = new Intent();
            youkuIntent.setPackage(APP_STORE_PACKAGE_NAME);
            youkuIntent.setAction("com.mipt.store.intent.APPID");
            youkuIntent.setData(Uri.parse("skystore://?packageName=" + YOUKU_PACKAGE));
            youkuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(youkuIntent);
        }else{
        	Uri uri = Uri.parse("ykott://tv/detail?url=tv/v3/show/detail"
        			+"?" 
        			+"id="+videoId 
        			+"&fullscreen=false"+"&fullback=false@from=com.zennetra.skyallmedia");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
            	context.startActivity(intent);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * datas must be "action:id" with exactly one colon. Example: "a.b.OPEN:123" starts an intent
     * with action "a.b.OPEN" and extra param "123"; "a:b:c" splits into three parts and returns
     * silently, and datas without a colon does nothing.
     */
    private static void openBestvVideoDetail(Context context,String datas) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BESTV_PACKAGE);
        if(intent == null) {
            intent = new Intent();
            intent.setPackage(APP_STORE_PACKAGE_NAME);
            intent.setAction("com.mipt.store.intent.APPID");
            intent.setData(Uri.parse("skystore://?packageName=" + BESTV_PACKAGE));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if(!TextUtils.isEmpty(datas) && datas.contains(":")){
			String[] dataArry = datas.split(":");
			if(dataArry == null ||  dataArry.length != 2) {
			    return;
            }
            try {
                String action = dataArry[0];
                String albumId = dataArry[1];
				intent = new Intent(action);
                intent.putExtra("param", albumId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
    }

    /**
     * An empty videoId does nothing. Otherwise either a store request for MITU_PACKAGE or an
     * explicit MITU_DETAIL_ACTION with the id under "id"; only the second branch adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static void openMituVideoDetail(Context context, String videoId) {
        if(!TextUtils.isEmpty(videoId)) {
            Intent intent = null;
            if (context.getPackageManager().getLaunchIntentForPackage(MITU_PACKAGE) == null) {
                intent = new Intent();
                intent.setPackage(APP_STORE_PACKAGE_NAME);
                intent.setAction("com.mipt.store.intent.APPID");
                intent.setData(Uri.parse("skystore://?packageName=" + MITU_PACKAGE));
            } else {
                intent = new Intent();
                intent.setPackage(MITU_PACKAGE);
                intent.setAction(MITU_DETAIL_ACTION);
                intent.putExtra("id", videoId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same settings action as startSettings plus a levelTwoTitle extra; exceptions reach the
     * caller.
     */
    public static void startNetWorkSettings(Context context) {
        Intent intent = new Intent("com.zennetra.settings.MainSettingsActivity");
        intent.putExtra("levelTwoTitle", "网络");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tries two media center packages in order and, when neither has a launch intent, sends a
     * broadcast instead of starting an activity.
     */
    public static void startMediaCenter(Context context) {
    	Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.zennetra.skymediacenter");
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.mipt.mediacenter");
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                Intent mediaCenterIntent = new Intent("com.sydelix.action.startMediaCenter");
                context.sendBroadcast(mediaCenterIntent);
            }
        }
    }

    /**
     * An empty lessonId does nothing. When installed, LEXUE_DETAIL_ACTION carries pid, classId and
     * keyId taken from lessonId, collectId and type respectively, so type goes under keyId.
     */
    private static void openLexueVideoDetail(Context context, String lessonId, String type, String collectId) {
        if(!TextUtils.isEmpty(lessonId)) {
            Intent intent = null;
            if (context.getPackageManager().getLaunchIntentForPackage(LEXUE_PACKAGE) == null) {
                intent = new Intent();
                intent.setPackage(APP_STORE_PACKAGE_NAME);
                intent.setAction("com.mipt.store.intent.APPID");
                intent.setData(Uri.parse("skystore://?packageName=" + LEXUE_PACKAGE));
            } else {
                intent = new Intent();
                intent.setPackage(LEXUE_PACKAGE);
            	intent.setAction(LEXUE_DETAIL_ACTION);
                intent.putExtra("pid", lessonId);
                intent.putExtra("classId", collectId);
                intent.putExtra("keyId", type);
                intent.putExtra("from_name", "launcher_历史");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the detail screen by implicit action; if that throws, it builds an "intent" type
     * Action that reopens the same screen with the videoId parameter and hands it to
     * startAppStoreDowndActivity, which asks the store for PAI_MEDIA_PACKAGE_NAME and, on newer
     * stores, embeds that Action as JSON.
     */
    private static void openVideoDetail(Context context,String videoId) {
        try {
            Intent intent = new Intent("com.zennetra.skyallmedia.VideoDetail");
            intent.putExtra("videoId", ""+videoId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Action action = new Action();
            action.setPackagename(PAI_MEDIA_PACKAGE_NAME);
            action.setType("intent");
            action.setValue("com.zennetra.skyallmedia.VideoDetail");
            List<Parameter> parameterList = new ArrayList<>();
            Parameter parameter = new Parameter();
            parameter.setKey("videoId");
            parameter.setValue(""+videoId);
            parameterList.add(parameter);
            action.setParameters(parameterList);
            startAppStoreDowndActivity(context,action,PAI_MEDIA_PACKAGE_NAME);
            e.printStackTrace();
        }
    }

    /**
     * checkApkExist picks the cast receiver package; if it exists but has no launch intent nothing
     * happens, and the media renderer is tried only when the receiver is absent.
     */
    public static void startCastApp(Context context) {
        if(checkApkExist(context, "com.sydelix.castreceiver")) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sydelix.castreceiver");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.zennetra.mediarender");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Switches the home app: reports the choice, records it in persist.sys.launcher.mode, clears
     * existing home preferences and sets the new one, then sets persist.sys.launcher.change to
     * "1". Returns true only when every step returned without throwing; an exception midway leaves
     * the earlier steps applied.
     */
    public static boolean switchLauncher(Context context, boolean isSwitchOur) {
        KLog.d(" switchLauncher isMine="+isSwitchOur);
        try {
            if (isSwitchOur) {
                DataReportUtils.sendLauncherClickInfo("plauncher");
                SystemUtil.setSystemProperties("persist.sys.launcher.mode","plauncher");
                // Clearing must precede setting, because clearDefaultLauncher clears every package
                // holding a home preference and would remove the one just added.
                IntentUtils.clearDefaultLauncher(context);
                IntentUtils.setDefaultLauncher(context, "com.sydelix.wallpaperlauncher", "com.sydelix.wallpaperlauncher.ui.main.LauncherActivity");
            } else {
                DataReportUtils.sendLauncherClickInfo("olauncher");
                SystemUtil.setSystemProperties("persist.sys.launcher.mode","olauncher");
                IntentUtils.clearDefaultLauncher(context);
                IntentUtils.setDefaultLauncher(context, TENCENT_LAUNCHER_PACKAGE_NAME, "com.ktcp.launcher.activity.LauncherMainActivity");
            }
            SystemUtil.setSystemProperties("persist.sys.launcher.change","1");
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置默认桌面
     */
    public static void setDefaultLauncher(Context context,String packageName,String activityName){
        // Null or empty names return before PackageManager is touched.
        if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)){
            return;

        }
        //创建一个代表默认桌面的IntentFilter
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        //添加action对应的category
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        //存储所有知道的launcher
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        // The candidate set lists every activity that currently resolves MAIN with HOME under
        // MATCH_DEFAULT_ONLY; addPreferredActivity records componentName as the choice among them.
        List<ResolveInfo> infos =context.getPackageManager().queryIntentActivities(launcherIntent,PackageManager.MATCH_DEFAULT_ONLY);
        //存储所有备选launcher的组件名
        ComponentName[] componentNames=new ComponentName[infos.size()];
        int priority=0;
        int i;
        for (i = 0; i < componentNames.length; i++) {
            ResolveInfo info=infos.get(i);
            componentNames[i]=new ComponentName(info.activityInfo.packageName,info.activityInfo.name);
            //找出优先级最高的优先级
            if (info.match>priority) {
                priority=info.match;
            }
        }
        ComponentName componentName=new ComponentName(packageName,activityName);

        // The preference is keyed on the filter built above, so it applies only to MAIN intents
        // carrying both HOME and DEFAULT categories.
        context.getPackageManager().addPreferredActivity(filter,priority,componentNames,componentName);
    }

    /**
     * getPreferredActivities fills filters and activities as parallel lists, index i in one
     * matching index i in the other, and the null package asks for every package. For each MAIN
     * plus HOME preference, all preferred activities of that package are cleared, not only its
     * home entry.
     */
    public static void clearDefaultLauncher(Context context){
        List<IntentFilter> filters=new ArrayList<>();
        List<ComponentName> activities=new ArrayList<>();
        context.getPackageManager().getPreferredActivities(filters,activities,null);
        for (int i = 0; i < activities.size(); i++) {
            IntentFilter tempFilter=filters.get(i);
            if (tempFilter.hasAction(Intent.ACTION_MAIN)&&tempFilter.hasCategory(Intent.CATEGORY_HOME)) {
                context.getPackageManager().clearPackagePreferredActivities(activities.get(i).getPackageName());
            }
        }
    }

    /**
     * Reads the same parallel lists and returns the package of the first MAIN plus HOME
     * preference, or "" when none is set.
     */
    public static String showDefaultLauncher(Context context){
        List<IntentFilter> filters=new ArrayList<>();
        List<ComponentName> activities=new ArrayList<>();
        context.getPackageManager().getPreferredActivities(filters,activities,null);

        for (int i = 0; i < activities.size(); i++) {
            IntentFilter tempFilter=filters.get(i);
            if (tempFilter.hasAction(Intent.ACTION_MAIN)&&tempFilter.hasCategory(Intent.CATEGORY_HOME)) {
                KLog.d( " getPackageName ="+activities.get(i).getPackageName());
                return activities.get(i).getPackageName();
            }
        }
        return "";
    }

    /**
     * Goes through startCellAction as an "app" action so the handler chain builds the intent;
     * exceptions from the chain are logged.
     */
    public static void startTxVideo(Context context) {
    	Action action = new Action();
    	action.setType("app");
    	action.setPackagename(TENCENT_LAUNCHER_PACKAGE_NAME);
    	action.setActivity("com.ktcp.launcher.activity.LauncherMainActivity");
    	try {
			startCellAction(context,action,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Reads region and city saved by setAreaInfo in the "options" preferences; if either is empty,
     * both come from ForestDataReport's obtainAreaInfo instead. Fallback values are not written
     * back, and a null AreaInfo leaves the stored strings as read. The returned object is always
     * newly created.
     */
    public static AreaInfo getAreaInfo(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        String region = sp.getString("region", "");
        String city = sp.getString("city", "");
        KLog.d("region="+region+" city="+city);
        // A half-set pair counts as unset: region "A" with an empty city still triggers the
        // lookup, and both values are replaced.
        if (region == null || region.isEmpty() || city == null || city.isEmpty()) {
            KLog.d("obtainAreaInfo");
            AreaInfo areaInfo = ForestDataReport.getInstance().obtainAreaInfo();
            if (areaInfo != null) {
                region = areaInfo.getRegion();
                city = areaInfo.getCity();
            }
        }
        KLog.d("222222region="+region+" city="+city);
        AreaInfo info = new AreaInfo();
        info.setRegion(region);
        info.setCity(city);
        return info;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; getAreaInfo reads these
     * two keys.
     */
    public static boolean setAreaInfo(Context context,String region,String city){
        final SharedPreferences sp = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        return sp.edit().putString("region", region).putString("city", city).commit();
    }

    /**
     * With TENCENT_LAUNCHER_PACKAGE_NAME installed, the search URI is carried as the action's data
     * and launched through startCellAction; otherwise SEARCH_ACTION is sent to
     * PAI_LAUNCHER_PACKAGE_NAME without a try, so a missing target throws to the caller.
     */
    public static void startSearch(Context context){
        if (IntentUtils.checkApkExist(context, TENCENT_LAUNCHER_PACKAGE_NAME)) {
            Action action = new Action();
            action.setPackagename(TENCENT_LAUNCHER_PACKAGE_NAME);
            action.setData("tenvideo2://?action=9&cover_pulltype=0&stay_flag=0");
            try {
                IntentUtils.startCellAction(context,action,"");
            } catch (Exception e) {
              e.printStackTrace();
            }
        }else {
            Intent intent = new Intent(IntentUtils.SEARCH_ACTION);
            intent.setPackage(PAI_LAUNCHER_PACKAGE_NAME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Same split as startSearch, using the history URI or the history action.
     */
    public static void startHistory(Context context){
        if (IntentUtils.checkApkExist(context, TENCENT_LAUNCHER_PACKAGE_NAME)) {
            Action action = new Action();
            action.setPackagename(TENCENT_LAUNCHER_PACKAGE_NAME);
            action.setData("tenvideo2://?action=10&cover_pulltype=0&stay_flag=0");
            try {
                IntentUtils.startCellAction(context,action,"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent("com.zennetra.skyallmedia.history");
            intent.setPackage(PAI_LAUNCHER_PACKAGE_NAME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens content through startTxVideo or, without that launcher, through an explicit
     * MainActivity component inside PAI_LAUNCHER_PACKAGE_NAME; the second branch has no try, so
     * its exceptions reach the caller.
     */
    public static void startContent(Context context){
        if (IntentUtils.checkApkExist(context, TENCENT_LAUNCHER_PACKAGE_NAME)) {
            startTxVideo(context);
        }else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PAI_LAUNCHER_PACKAGE_NAME,PAI_LAUNCHER_PACKAGE_NAME+".MainActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
