/*
 * Static helpers for Android Wi-Fi screens. They convert netmask formats, add and strip SSID
 * quotes, build a WifiConfiguration from a security type and password, work out a network's
 * security from saved configurations or scan results, and map connection states to Chinese status
 * text. The main path is constructAccessPoints: it merges scan results by SSID, folds saved
 * configurations into the matches, marks the current network and returns a sorted list. A class
 * can also be loaded by name as a chip interface factory. No mutable state is shared between
 * calls; FORMATS and the message constants are fixed tables.
 */
package com.zennetra.framework;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.zennetra.framework.bean.AccessPoint;
import com.zennetra.framework.bean.AccessPoint.Security;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Utils {

	private static final String TAG = "S905_Utils";
	/**
	 * The network with this SSID is left out of the list that constructAccessPoints builds, both
	 * from scan results and from saved configurations.
	 */
	public static final String SKY_WIFI_TUNNEL = "SkyWifi_Tunnel";
	private static final String WIFI_CONNECTED_FAILED = "连接失败，请检查路由器设置";
	private static final String WIFI_DISABLED_PASSWORD_FAILURE = "身份验证出现问题";
	public static final String REGEX_HEX_BSSID = "[a-fA-F0-9]{12}";

	public static String prefixLengthToNetMaskString(int prefixLength) {
		int value = 0xffffffff << (32 - prefixLength);
		return String.format("%d.%d.%d.%d", (value >> 24) & 0xff, (value >> 16) & 0xff, (value >> 8) & 0xff,
				value & 0xff);
	}

	public static int netMaskStringToPrefixLength(String netMask) {
		String[] octets = netMask.split("\\.");
		if (octets.length == 4) {
			int len = Integer.bitCount(Integer.valueOf(octets[0]));
			len += Integer.bitCount(Integer.valueOf(octets[1]));
			len += Integer.bitCount(Integer.valueOf(octets[2]));
			len += Integer.bitCount(Integer.valueOf(octets[3]));

			return len;
		}
		return -1;
	}

	public static String enquoteSsid(String ssid) {
		// Escapes embedded quotes before wrapping, so my"net becomes "my\"net".
		ssid = ssid.replace("\"", "\\\"");
		return "\"".concat(ssid).concat("\"");
	}

	public static String detailedToString(Context context, AccessPoint.ConnectState status,
			DetailedState detailedState) {
		DetailedState shownState = detailedState;
		// These two states are shown with the CONNECTED text.
		if (detailedState == DetailedState.VERIFYING_POOR_LINK
				// workaround for VERIFYING_POOR_LINK
				|| detailedState == DetailedState.CAPTIVE_PORTAL_CHECK) {
			shownState = NetworkInfo.DetailedState.CONNECTED;
		}

		String ret = "";
		switch (status) {
		case STATE_CONNECTING:
		case STATE_CONNECTED:
			// The DetailedState ordinal indexes FORMATS directly. An ordinal past the table, or an
			// entry that is empty, leaves the result as "".
			int index = shownState.ordinal();
			if (index < FORMATS.length && FORMATS[index].length() != 0) {
				ret = String.format(FORMATS[index]);
			}
			break;
		case STATE_DISABLE:
			ret = WIFI_CONNECTED_FAILED;
			break;
		case STATE_ERROR:
			ret = WIFI_DISABLED_PASSWORD_FAILURE;
			break;
		case NONE:

			break;
		default:
			break;
		}
		return ret;
	}

	public static WifiConfiguration constractWifiConfig(String ssid, Security securityType, String password) {
		WifiConfiguration wifiConfig = new WifiConfiguration();
		// Strips any surrounding quotes before adding them, so an SSID passed with or without
		// quotes is quoted exactly once.
		wifiConfig.SSID = Utils.convertToQuotedString(Utils.removeDoubleQuotes(ssid));
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedAuthAlgorithms.clear();
		switch (securityType) {
		case SECURITY_NONE:
			wifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);
			break;

		case SECURITY_WEP:
			wifiConfig.allowedKeyManagement.set(KeyMgmt.NONE);
			wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
			wifiConfig.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);

			break;
		case SECURITY_PSK:
			wifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
			break;
		case SECURITY_EAP:
			wifiConfig.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
			wifiConfig.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
			break;
		}

		if (securityType == Security.SECURITY_WEP) {
			int length = password.length();
			// WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
			if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*")) {
				wifiConfig.wepKeys[0] = password;
			} else {
				wifiConfig.wepKeys[0] = '"' + password + '"';
			}
		} else if (securityType != Security.SECURITY_NONE && password.length() != 0) {
			if (password.matches("[0-9A-Fa-f]{64}")) {
				wifiConfig.preSharedKey = password;
			} else {
				wifiConfig.preSharedKey = '"' + password + '"';
			}
		}

		return wifiConfig;
	}

	public static List<AccessPoint> constructAccessPoints(WifiInfo wifiInfo, WifiManager wifiManager,
			AccessPoint.RefershCallbacks callbacks) {

		// Two ids are kept. realConnectedNetworkId comes from the manager and marks an entry as
		// connecting-or-connected. The entry is flagged fully connected only when the caller's
		// wifiInfo has the same id.
		int connectedNetworkId = wifiInfo != null ? wifiInfo.getNetworkId() : -1;
		WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();
		int realConnectedNetworkId = connectedWifiInfo != null ? connectedWifiInfo.getNetworkId()
				: WifiConfiguration.INVALID_NETWORK_ID;
		ArrayList<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
		final Multimap<String, AccessPoint> apMap = new Multimap<String, AccessPoint>();
		// startScan only requests a scan, so getScanResults returns whatever results the system
		// currently holds.
		wifiManager.startScan();
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			Log.e(TAG, "--devuser--ScanResult size " + scanResults.size());
			for (final ScanResult result : scanResults) {
				// ignore hidden and ad-hoc networks.
				if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
					continue;
				}

				boolean found = false;
				// Results are grouped by unquoted SSID, and a result is merged into the first
				// existing entry whose update accepts it. If none accepts it, a new AccessPoint is
				// created, so one SSID can yield several entries.
				for (final AccessPoint accessPoint : apMap.getAll(removeDoubleQuotes(result.SSID))) {
					if (accessPoint.update(result)) {
						found = true;
						break;
					}
				}
				if (!found && !TextUtils.equals(result.SSID, SKY_WIFI_TUNNEL)) {
					final AccessPoint accessPoint = new AccessPoint(result, callbacks);
					accessPoints.add(accessPoint);
					apMap.put(accessPoint.getSsid(), accessPoint);
				}
			}
		}

		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			Log.e(TAG, "--devuser--WifiConfiguration size " + configs.size());
			for (final WifiConfiguration config : configs) {
				if (TextUtils.equals(removeDoubleQuotes(config.SSID), SKY_WIFI_TUNNEL)) {
					continue;
				}
				boolean found = false;
				// Each saved configuration attaches to the first access point whose update accepts
				// it.
				for (final AccessPoint accessPoint : accessPoints) {
					if (accessPoint.update(config)) {
						found = true;
						if (config.networkId == realConnectedNetworkId && realConnectedNetworkId >= 0) {
							accessPoint.setIsConnectedOrConnceting(true);
							if (realConnectedNetworkId == connectedNetworkId) {
								accessPoint.setIsConnected(true);
							}
						}
						break;
					}
				}
				// A configuration that matches no scanned network gets its own entry only if it is
				// marked hidden; other unmatched configurations are dropped.
				if (!found && config.hiddenSSID) {
					AccessPoint accessPoint = new AccessPoint(config, null);
					if (config.networkId == realConnectedNetworkId && realConnectedNetworkId >= 0) {
						accessPoint.setIsConnectedOrConnceting(true);
						if (realConnectedNetworkId == connectedNetworkId) {
							accessPoint.setIsConnected(true);
						}
					}
					accessPoints.add(accessPoint);
				}
			}
		}

		// The order comes from AccessPoint's own compareTo.
		Collections.sort(accessPoints);
		return accessPoints;
	}

	/**
	 * Minimal list-valued map used to find earlier scan entries that share an SSID.
	 */
	private static class Multimap<K, V> {
		private HashMap<K, List<V>> store = new HashMap<K, List<V>>();

		List<V> getAll(K key) {
			List<V> values = store.get(key);
			// A missing key gives an immutable empty list, so callers must only iterate it, never
			// add to it.
			return values != null ? values : Collections.<V> emptyList();
		}

		void put(K key, V val) {
			List<V> curVals = store.get(key);
			if (curVals == null) {
				curVals = new ArrayList<V>(3);
				store.put(key, curVals);
			}
			curVals.add(val);
		}
	}

	public static String removeDoubleQuotes(String string) {
		try {
			if (string != null) {
				int length = string.length();
				// Strips only when both ends are quotes and the length is at least 2. A lone '"',
				// an unquoted string and null are returned unchanged.
				if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
					return string.substring(1, length - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String convertToQuotedString(String string) {
		// Unlike enquoteSsid, inner quotes are not escaped, and null becomes the literal text
		// "null" in quotes.
		return "\"" + string + "\"";
	}

	private static boolean areSameNetwork(WifiManager wifiManager, ScanResult scanResult, WifiInfo connectedWifi) {
		if (scanResult == null || connectedWifi == null) {
			return false;
		}
		if (scanResult.SSID == null || connectedWifi.getSSID() == null) {
			return false;
		}
		if (scanResult.BSSID == null || connectedWifi.getBSSID() == null) {
			return false;
		}
		// The scan SSID is compared raw against the unquoted connected SSID, and the BSSID and
		// derived security must also match.
		String connectedSsid = WifiInfo.removeDoubleQuotes(connectedWifi.getSSID());
		String connectedBssid = connectedWifi.getBSSID();
		Security scanResultSecurity = Utils.getSecurity(scanResult);
		Security currentSecurity = getCurrentConnectionSecurity(wifiManager, connectedWifi);
		if (TextUtils.equals(scanResult.SSID, connectedSsid) && TextUtils.equals(scanResult.BSSID, connectedBssid)
				&& scanResultSecurity.equals(currentSecurity)) {
			return true;
		}
		return false;
	}

	public static Security getCurrentConnectionSecurity(WifiManager wifiManager, WifiInfo connectedWifi) {
		if (connectedWifi != null) {
			WifiConfiguration config = getWifiConfiguration(wifiManager, connectedWifi.getNetworkId());
			if (config != null) {
				return getSecurity(config);
			}
		}
		// SECURITY_NONE is also the fallback when there is no connection info or no saved
		// configuration with its network id.
		return Security.SECURITY_NONE;
	}

	public static Security getSecurity(WifiConfiguration config) {
		// The checks run in order, so a configuration allowing both WPA_PSK and WPA_EAP counts as
		// PSK. WEP is inferred only from a non-null first WEP key.
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return Security.SECURITY_PSK;
		}
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return Security.SECURITY_EAP;
		}
		return (config.wepKeys[0] != null) ? Security.SECURITY_WEP : Security.SECURITY_NONE;
	}

	/**
	 * Linear search over the saved networks. Returns the first with the given id, or null.
	 */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, int networkId) {
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		if (configuredNetworks != null) {
			for (WifiConfiguration wifiConfiguration : configuredNetworks) {
				if (wifiConfiguration.networkId == networkId) {
					return wifiConfiguration;
				}
			}
		}
		return null;
	}

	public static Security getSecurity(ScanResult result) {
		// Substring checks in a fixed order: capabilities such as "[WPA2-PSK-CCMP]" give PSK, and
		// a string containing both PSK and EAP gives PSK.
		if (result.capabilities.contains("WEP")) {
			return Security.SECURITY_WEP;
		} else if (result.capabilities.contains("PSK")) {
			return Security.SECURITY_PSK;
		} else if (result.capabilities.contains("EAP")) {
			return Security.SECURITY_EAP;
		}
		return Security.SECURITY_NONE;
	}

	/**
	 * A null config always yields false. With a config, open networks count as having a password.
	 * The EAP case reads preSharedKey, the same as PSK.
	 */
	public static boolean hasPassword(AccessPoint accessPoint, WifiConfiguration config) {
		boolean hasPassword = false;
		if (config != null) {
			switch (accessPoint.getSecurity()) {
			case SECURITY_NONE:
				hasPassword = true;
				break;
			case SECURITY_WEP:
				Log.i(TAG, "--devuser--password--SECURITY_WEP----");

				// if the user typed, config.wepKeys[0] will be "你输入的密码" or
				// it'll be null
				hasPassword = !TextUtils.isEmpty(Utils.removeDoubleQuotes(config.wepKeys[0]));
				break;
			case SECURITY_PSK:
				Log.i(TAG, "--devuser--passpord--SECURITY_PSK----");
				hasPassword = !TextUtils.isEmpty(Utils.removeDoubleQuotes(config.preSharedKey));
				break;
			case SECURITY_EAP:
				Log.i(TAG, "--devuser--passpord--SECURITY_EAP----");
				hasPassword = !TextUtils.isEmpty(Utils.removeDoubleQuotes(config.preSharedKey));
				break;
			}
		}
		return hasPassword;
	}

	/**
	 * The class must have a public no-argument constructor and implement IChipInterfaceFactory.
	 * Any failure, such as an unknown class or a failed cast, is printed and null is returned, so
	 * callers must check for null.
	 */
	public static IChipInterfaceFactory reflectChipInterfaceFactory(String className) {
		IChipInterfaceFactory factory = null;
		try {
			Class<?> clazz = Class.forName(className);
			Constructor<?> con = clazz.getConstructor();
			factory = (IChipInterfaceFactory) con.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}

	/**
	 * Entries follow the order of DetailedState ordinals, so the first entry is empty and an idle
	 * state shows no text.
	 */
	private static final String[] FORMATS = { "", "正在扫描...", "正在连接...", "正在进行身份验证...",
			"正在获取 IP 地址...", "已连接", "已暂停", "正在断开连接...", "已断开连接", "失败", "已阻止",
			"暂时关闭状况不佳的连接" };
}
