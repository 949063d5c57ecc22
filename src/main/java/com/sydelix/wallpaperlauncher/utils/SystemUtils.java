/*
 * Device and runtime queries. Box identity comes from system properties and from fixed substrings
 * of the device id. Foreground and home checks go through ActivityManager, and network addresses
 * come from NetworkInterface. The class also prepares a download directory under the files dir,
 * gives today's weekday name, detects USB volumes through hidden storage APIs by reflection, and
 * runs shell commands to inject keys or read a process's OOM score. Every method is static and
 * keeps no state. getMacAddress relies on getLocalInetAddress to pick the interface, and
 * getIpAddress tries eth0 before wlan0.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.forest.bigdatasdk.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

public class SystemUtils {
    private static final String TAG = SystemUtils.class.getSimpleName();
	private static final String KeyProductModel = "ro.product.model";
	private final static String KeyDeviceId = "persist.sys.hwconfig.stb_id";
    private final static String KeySerialId = "persist.sys.hwconfig.seq_id";
	public static final int FORCE_UPGRADE = 1;

	/**
	 * Returns characters 2 to 5, so an id needs at least 7 characters, and shorter or null ids
	 * give "". "ABCDEFGH" gives "CDEF".
	 */
	public static String getDeviceTypeId(String deviceId) {
		if (deviceId != null && deviceId.length() > 6) {
			return deviceId.substring(2, 6);
		} else {
			return "";
		}
	}

	/**
	 * Returns characters 6 to 10, which needs at least 12 characters; "ABCDEFGHIJKL" gives
	 * "GHIJK".
	 */
	public static String getCustomerid(String deviceId) {
		if (deviceId != null && deviceId.length() > 11) {
			return deviceId.substring(6, 11);
		} else {
			return "";
		}
	}

	public static String getSerialId() {
		return SystemUtil.getSystemProperties(KeySerialId, "");
	}

	public static String getDeviceId() {
		return SystemUtil.getSystemProperties(KeyDeviceId, "");
	}

	/**
	 * True whenever the device-id property holds any non-empty value; getKeyProductModel branches
	 * on this.
	 */
	public static boolean isSkyBox() {
		return !TextUtils.isEmpty(SystemUtil.getSystemProperties(KeyDeviceId, ""));
	}

	//ro.license.tag 为 cibn 或 southernmedia 时不视为 Pai 盒子
	public static boolean isPaiBox() {
		// When the property is absent the default tag is used, which is not one of the excluded
		// values, so such a device returns true.
		String licenseTag = SystemUtil.getSystemProperties("ro.license.tag", "skyworth");
		return !"cibn".equalsIgnoreCase(licenseTag)
				&& !"southernmedia".equalsIgnoreCase(licenseTag);
	}


	public static boolean isHome(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. Its top activity's package is compared with every
		// package that can answer the HOME intent.
		List<ActivityManager.RunningTaskInfo> appProcesses = am.getRunningTasks(1);
		List<String> homes = getHomes(activity);
		if (homes != null && homes.size() > 0) {
			return homes.contains(appProcesses.get(0).topActivity.getPackageName());
		}
		return false;
	}

	private static List<String> getHomes(Activity activity) {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = activity.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// MATCH_DEFAULT_ONLY keeps only home activities that also declare the DEFAULT category; a
		// package with several such activities appears more than once.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	public static String getTopProcessName(Context context) {
		String topActivityName = "";
		try {
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// From API 21 the first entry of getRunningAppProcesses is taken, and its process name
			// is returned. Older versions return the base activity's package of the first task. An
			// empty list or any exception leaves "".
			if (Build.VERSION.SDK_INT > 20) {
				List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
				if(appProcessInfoList != null && appProcessInfoList.size() > 0) {
					ActivityManager.RunningAppProcessInfo info = appProcessInfoList.get(0);
					return info.processName;
				}
			} else {
				List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(2);
				if (taskList != null && taskList.size() > 0) {
					ComponentName activityName = taskList.get(0).baseActivity;
					if (activityName != null) {
						topActivityName = activityName.getPackageName();
						return topActivityName;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topActivityName;
	}


    public static String getDownloadDirectoryPath(Context context) {
        File fileDir = context.getFilesDir();
        File saveFilePath = new File(fileDir, "upgradeDownloadDir");
        // The directory is created only on first use; later calls skip the permission steps.
        if (!saveFilePath.exists()) {
            Log.w(TAG, "getDownloadDirectoryPath directory not exits, try make it. path: " + saveFilePath.getAbsolutePath());
            saveFilePath.mkdirs();
            File tmpFilePath = saveFilePath;
            // Walks from the new directory up to, but not including, the files dir, making each
            // level readable and searchable by all users. The files dir then gets the same rights,
            // so the full path can be traversed by other processes.
            while (!TextUtils.equals(tmpFilePath.getAbsolutePath(), fileDir.getAbsolutePath())) {
                tmpFilePath.setExecutable(true, false);
                tmpFilePath.setReadable(true, false);
                tmpFilePath = tmpFilePath.getParentFile();
            }
            fileDir.setExecutable(true, false);
            fileDir.setReadable(true, false);
        }
        // mkdirs can fail, and the empty string then tells the caller there is no usable
        // directory.
        if (!saveFilePath.exists()) {
            return "";
        }
        return saveFilePath.getAbsolutePath();
    }

	/**
	 * 获取手机mac地址
	 * 错误返回null
	 */
	public static String getMacAddress() {
		String strMacAddr = null;
		try {
			InetAddress ip = getLocalInetAddress();
			// The address comes from getLocalInetAddress, the first non-loopback IPv4 address
			// found. Each hardware byte becomes two uppercase hex digits with no separators, so
			// 0x0a, 0x1b gives "0A1B". Any exception makes the result null.
			byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				String str = Integer.toHexString(b[i] & 0xFF);
				// 0 + str is string concatenation that puts the digit 0 before single-digit
				// values, so 0x5 becomes "05".
				buffer.append(str.length() == 1 ? 0 + str : str);
			}
			strMacAddr = buffer.toString().toUpperCase();
		} catch (Exception e) {
			strMacAddr = null;
			e.printStackTrace();
		}
		Log.d("MAC", "getMacAddress=" + strMacAddr);
		return strMacAddr;
	}

	public static String getIpAddress() {
		//ipv4
		String ip = getIpAddress("eth0");
		// wlan0 is tried only when eth0 yields nothing; if both fail the result is null.
		if (TextUtils.isEmpty(ip)) {
			ip = getIpAddress("wlan0");
		}
		Log.d(TAG, "getIpAddress return:" + ip);
		return ip;
	}

	private static String getIpAddress(String interfaceName) {
		String ipaddress = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
				 en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				Log.e("SystemUtils", "getIpAddress: ip=" + intf.getName());
				if (intf.getName().equals(interfaceName)) {
					for (Enumeration<InetAddress> enumIpAddr =
						 intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!(inetAddress instanceof Inet6Address)) {
							if (!("127.0.0.1".equals(inetAddress.getHostAddress()))) {
								ipaddress = inetAddress.getHostAddress();
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getIpAddress(" + interfaceName + ") return:" + ipaddress);
		return ipaddress;
	}


	protected static InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {
			//列举
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {//是否还有元素
				NetworkInterface ni = en_netInterface.nextElement();//得到下一个元素
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
				while (en_ip.hasMoreElements()) {
					ip = en_ip.nextElement();
					// A colon in the text form marks IPv6, so only non-loopback IPv4 addresses are
					// accepted. Each rejected address resets ip to null, so an interface without a
					// match does not end the outer scan.
					if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
						break;
					else
						ip = null;
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}


    public static String getKeyProductModel() {
        if (isSkyBox()) {
            // The model property is read only when isSkyBox holds; otherwise a fixed model string
            // is returned.
            return SystemUtil.getSystemProperties(KeyProductModel, "");
        }
        return "3407";
    }

	/**
	 * 获取星期几
	 * @return
	 */
	public static String getWeek(){
		String weekStr = "";
		Calendar calendar = Calendar.getInstance();
		// Maps today's DAY_OF_WEEK, taken from the default calendar, to its Chinese weekday name.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		switch (week) {
			case Calendar.SUNDAY:
				weekStr = "星期日";
				break;
			case Calendar.MONDAY:
				weekStr = "星期一";
				break;
			case Calendar.TUESDAY:
				weekStr = "星期二";
				break;
			case Calendar.WEDNESDAY:
				weekStr = "星期三";
				break;
			case Calendar.THURSDAY:
				weekStr = "星期四";
				break;
			case Calendar.FRIDAY:
				weekStr = "星期五";
				break;
			case Calendar.SATURDAY:
				weekStr = "星期六";
				break;
		}
		return weekStr;
	}


	/**
	 * 判断是否挂载了usb
	 *
	 * @param context
	 */
	public static boolean isMountUSB(Context context) {
		boolean isMountU = false;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Object volumes;
			// VolumeInfo and getVolumes are hidden APIs reached by reflection. If any lookup
			// fails, including the check for the id field, the exception is caught and the method
			// returns false.
			Class<?> volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
			Method getVolumes = StorageManager.class.getMethod("getVolumes");
			Method isMountedReadable = volumeInfoClazz.getMethod("isMountedReadable");
			Method getType = volumeInfoClazz.getMethod("getType");
			Method getPath = volumeInfoClazz.getMethod("getPath");
			volumeInfoClazz.getField("id");
			volumes = getVolumes.invoke(storageManager);
			if (((List) volumes).size() == 0) {
				return isMountU;
			}
			String devPath = null;
			String devLabel = null;
			String storageVolumePath;
			Method getStatePath = null;
			Method getUserLabel = null;
			Object[] ret = null;
			try {
				Class<?> StorageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
				Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
				getStatePath = StorageVolumeClazz.getMethod("getPath");
				getUserLabel = StorageVolumeClazz.getMethod("getUserLabel");
				ret = (Object[]) getVolumeList.invoke(storageManager);
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (Object volume : (List) volumes) {
				if (volume == null) {
					continue;
				}
				boolean isMountedReadableValue = (boolean) (isMountedReadable.invoke(volume));
				int deviceStateType = (int) (getType.invoke(volume));
				// The first volume that is mounted readable and has type 0 makes the result true
				// and ends the loop.
				if (isMountedReadableValue && deviceStateType == 0) {
					devPath = ((File)getPath.invoke(volume)).getPath();
					if (!TextUtils.isEmpty(devPath) && ret != null) {
						for (Object obj : ret) {
							try {
								storageVolumePath = (String) getStatePath.invoke(obj);
								if (devPath.equals(storageVolumePath)) {
									devLabel = (String) getUserLabel.invoke(obj);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if (TextUtils.isEmpty(devLabel)) {
						devLabel = "U盘";
					}
					isMountU = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMountU;

	}


	//input keyevent 21 //左
	//input keyevent 22 //右
	//input keyevent 19 //上
	//input keyevent 20 //下
	//input keyevent 23 //OK

	/**
	 *发送模拟按键
	 * @param key
	 * @throws IOException
	 */
	public static void sendKey(int key) throws IOException {
		// exec starts the input command and does not wait for it, so the key may not have been
		// delivered when this returns. A failure to start throws IOException.
		String cmd = "input keyevent " + key;
		Runtime.getRuntime().exec(cmd);
	}


	public static boolean isInScreen(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
			// Only the process with this fixed name is checked, and the loop breaks after its
			// first match whether or not the check passed.
			if (!info.processName.equals("com.zennetra.ott.advert.app")) {
				continue;
			}
			int pid = info.pid;

			try {
				// Reads the process's oom_score_adj through cat and returns true only if a line
				// equals "0". waitFor runs in finally, so cat is reaped even on the early return.
				// IO or interrupt errors give false.
				Process p = Runtime.getRuntime().exec("cat /proc/" + pid + "/oom_score_adj");

				try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.equalsIgnoreCase("0")) {
							return true;
						}
					}
				} finally {
					p.waitFor();
				}
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();

			}

			break;
		}
		return false;
	}
}
