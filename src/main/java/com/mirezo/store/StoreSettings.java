/*
 * Reads store host names and debug switches from Android system properties once, when the class
 * loads, and exposes them through static getters. Only the launcher preview value can change after
 * that. The three host values default to an empty string when their properties are unset.
 */
package com.mirezo.store;

import android.text.TextUtils;

import com.sky.clientcommon.CommonUtils;

public class StoreSettings {
	private static final String TAG = "StoreSettings";
	
	private static final String ATTRI_IMAGE_HOST			= "ro.stb.img.store.url";
	private static final String ATTRI_APP_INFO_HOST			= "ro.stb.app.store.url";	
	private static final String ATTRI_APK_DOWNLOAD_HOST		= "ro.stb.apk.store.url";	
	
	
	/**
	 * These values are fixed for the life of the process, so a property changed later is not seen.
	 */
	private static final String RO_DATA_HOST 			= CommonUtils.getSystemProperties(ATTRI_APP_INFO_HOST, "");
	private static final String RO_IMAGE_HOST 			= CommonUtils.getSystemProperties(ATTRI_IMAGE_HOST, "");
	private static final String RO_APK_DOWNLOAD_HOST 	= CommonUtils.getSystemProperties(ATTRI_APK_DOWNLOAD_HOST, "");
	
	/**
	 * True when the rawmodehttp property is unset or 0; any other integer turns it off.
	 */
	private static final boolean usePropertyHost	= (CommonUtils.getSystemPropertiesInt("skyworth.appstore.rawmodehttp", 0) == 0);
	/**
	 * Only the exact string "true" enables it; "TRUE" or "1" do not.
	 */
	private static final boolean debugHttpJson		= TextUtils.equals(CommonUtils.getSystemProperties("skyworth.appstore.debugjson", ""), "true");
	/**
	 * Only the value 1 enables logging; an unset property reads as 0.
	 */
	private static final boolean logMode			= (CommonUtils.getSystemPropertiesInt("skyworth.appstore.log", 0) == 1);
	/**
	 * Starts from the persisted property; setPreview replaces it in memory only and never writes
	 * the property back.
	 */
	private static String preview					= CommonUtils.getSystemProperties("persist.sys.launcher.preview", "");
	
	public static String getPropertyDataHost() {
		return RO_DATA_HOST;
	}
	public static String getPropertyImageHost() {
		return RO_IMAGE_HOST;
	}
	public static String getPropertyApkHost() {
		return RO_APK_DOWNLOAD_HOST;
	}

	public static boolean isUsePropertyHost() {
		return usePropertyHost;
	}

	public static boolean isDebugHttpJson() {
		return debugHttpJson;
	}

	public static boolean isLogModeEnable() {
		return logMode;
	}	
	

	public static String getPreview() {
		return preview;
	}
	public static void setPreview(String preview) {
		StoreSettings.preview = preview;
	}


}
