/*
 * Models one Wi-Fi network for a list UI, built from a scan result, a saved WifiConfiguration, or
 * a saved Bundle. Security and PSK type are derived from the scan capabilities string or the
 * config's key management. The update overloads merge later scans, configs and the live WifiInfo
 * into the same object, and refreshState turns the DetailedState plus the config's disable status
 * into the ConnectState shown in the UI. compareTo defines list order, and equals reuses it.
 * Parceling carries only the config.
 */
package com.zennetra.framework.bean;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zennetra.framework.Utils;

/**
 * 用于封装wifi热点信息
 */
public class AccessPoint implements Comparable<AccessPoint>, Parcelable{
	
	static final String TAG = "AccessPoint";
	private static final String KEY_CONFIG = "key_config";
	private static final String KEY_SCANRESULT = "key_scanresult";
	private static final String KEY_WIFIINFO = "key_wifiinfo";
	private static final String KEY_DETAILEDSTATE = "key_detailedstate";
	
	//密码加密方式
	public enum Security {
    	SECURITY_NONE,
    	SECURITY_WEP,
    	SECURITY_PSK,
    	SECURITY_EAP,
    }
	
	//热点WIFI状态，用于Wifi列表UI展示
	public enum ConnectState {
		NONE,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISABLE,
        STATE_ERROR,
    }
	
	//WAP-PSK验证方式
	private enum PskType {
		UNKNOWN,
        WPA,
        WPA2,
        WPA_WPA2
	}
	
	//当WIFI连接状态变化的时候，回调刷新UI
	public interface RefershCallbacks {
		//当热点信号强度变化，回调刷新更新WIFI列表UI
		void refershRssiValue(int rssiValue);
    	//当WIFI连接状态变化，回调刷新WIFI连接状态
		void refershConnectState(String msg);
    }
	
	//SSID
	private String mSsid;
	//BSSID
	private String mBssid;
	//加密方式
    private Security mSecurity;
    //验证方式
    private PskType mPskType = PskType.UNKNOWN;
    //该AccessPoint对应的网络ID
    private int mNetworkId;
    //信号强度
    private int mRssi;
    //热点的WIFI状态   NONE、STATE_CONNECTING、STATE_CONNECTED、STATE_DISABLE、STATE_ERROR
    private ConnectState mAPConnectState = ConnectState.NONE;
    //密码错误发生的时间 
    private long mErrTime = -1L;
    //当前连接状态标志位
    private boolean mIsConnected = false;
    //当前连接或正在连接状态标志位
    private boolean mIsConnectedOrConnecting = false;
    //该AccessPoint目前对应的WIFI状态
    private DetailedState mState;
    //热点信息   用于得到热点列表
    private ScanResult mScanResult;
    //目前连接WIFI热点的详细信息
    private WifiInfo mInfo;
    //该热点的WIFI配置信息
    private WifiConfiguration mConfig;
    /**
     * Optional; null for parceled instances, in which case signal-level changes are not reported.
     */
    private RefershCallbacks mCallbacks;
    /**
     * True when the capabilities mention WPS and the security is not EAP.
     */
    private boolean mIsWpsAvailable = false;
    
    /**
     * Scan-built points get network id -1 and a default config with an empty password;
     * refreshState is not run, so the connect state starts as NONE.
     */
    public AccessPoint(ScanResult result, RefershCallbacks callbacks) {
        loadResult(result);
        mCallbacks = callbacks;
    }
    
    public AccessPoint(WifiConfiguration config, RefershCallbacks callbacks) {
        // Integer.MAX_VALUE marks a network with no signal seen: getLevel returns -1 and compareTo
        // puts it after reachable networks.
        mRssi = Integer.MAX_VALUE;
        loadConfig(config);
        mCallbacks = callbacks;
    }
    
    /**
     * loadResult runs after loadConfig, so when both were saved, its SSID, security, signal,
     * network id and default config replace those taken from the config.
     */
    public AccessPoint(Bundle savedState, RefershCallbacks callbacks) {
    	mCallbacks = callbacks;
        mConfig = savedState.getParcelable(KEY_CONFIG);
        if (mConfig != null) {
            loadConfig(mConfig);
        }
        mScanResult = savedState.getParcelable(KEY_SCANRESULT);
        if (mScanResult != null) {
            loadResult(mScanResult);
        }
        mInfo = savedState.getParcelable(KEY_WIFIINFO);
        // The state was saved by enum name, so valueOf restores the same constant.
        if(savedState.containsKey(KEY_DETAILEDSTATE))
            mState = DetailedState.valueOf(
                    savedState.getString(KEY_DETAILEDSTATE));
        // A restored WifiInfo is kept only if the network id matches; with the id -1 set by
        // loadResult it is dropped together with the state.
        update(mInfo, mState);
    }
    
    public boolean isConnected() {
    	return mIsConnected;
    }
    
    public void setIsConnected(boolean isConnected) {
    	mIsConnected = isConnected;
    }
    
    public boolean isConnectedOrConnecting() {
    	return mIsConnectedOrConnecting;
    }
    
    public void setIsConnectedOrConnceting(boolean isConnectedOrConnecting) {
    	mIsConnectedOrConnecting = isConnectedOrConnecting;
    }
    
    public Security getSecurity() {
		return mSecurity;
	}
    
    //通过WifiConfiguration得到加密方式
    private Security getSecurity(WifiConfiguration config) {
        // WPA_PSK wins over EAP flags; WEP is inferred only from a non-null first WEP key.
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return Security.SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return Security.SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? Security.SECURITY_WEP : Security.SECURITY_NONE;
    }

    //通过ScanResult得到加密方式
    private Security getSecurity(ScanResult result) {
        // First match wins in the order WEP, PSK, EAP; for example "[WPA2-PSK-CCMP][ESS]" gives
        // PSK and "[WPA2-EAP-CCMP]" gives EAP.
        if (result.capabilities.contains("WEP")) {
            return Security.SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return Security.SECURITY_PSK;
        } else if (result.capabilities.contains("EAP")) {
            return Security.SECURITY_EAP;
        }
        return Security.SECURITY_NONE;
    }

    //通过ScanResult得到WAP-PSK加密类型 WPA、WPA2、WPA_WPA2
    private PskType getPskType(ScanResult result) {
        // "WPA2-PSK" does not contain "WPA-PSK", so both flags are true only for mixed networks
        // such as "[WPA-PSK-CCMP][WPA2-PSK-CCMP]", which gives WPA_WPA2.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return PskType.WPA_WPA2;
        } else if (wpa2) {
            return PskType.WPA2;
        } else if (wpa) {
            return PskType.WPA;
        } else {
            Log.w(TAG, "Received abnormal flag string: " + result.capabilities);
            return PskType.UNKNOWN;
        }
    }

    public void saveWifiState(Bundle savedState) {
        savedState.putParcelable(KEY_CONFIG, mConfig);
        savedState.putParcelable(KEY_SCANRESULT, mScanResult);
        savedState.putParcelable(KEY_WIFIINFO, mInfo);
        // The state is written only when present, which matches the containsKey check on restore.
        if (mState != null) {
            savedState.putString(KEY_DETAILEDSTATE, mState.toString());
        }
    }
    
    
    //通过WifiConfiguration初始化配置
    private void loadConfig(WifiConfiguration config) {
        // Config SSIDs carry surrounding quotes, and these are stripped so that they compare equal
        // to raw scan SSIDs.
        mSsid = (config.SSID == null ? "" : Utils.removeDoubleQuotes(config.SSID));
        mBssid = config.BSSID;
        mSecurity = getSecurity(config);
        mNetworkId = config.networkId;
        mConfig = config;
        // Recomputes the state so that a disabled config shows at once as STATE_DISABLE or
        // STATE_ERROR.
        refreshState();
    }

    //通过ScanResult初始化配置
    private void loadResult(ScanResult result) {
        mSsid = result.SSID;
        mBssid = result.BSSID;
        mSecurity = getSecurity(result);
        mIsWpsAvailable = (mSecurity != Security.SECURITY_EAP)
                && result.capabilities.contains("WPS");
        if (mSecurity == Security.SECURITY_PSK)
            mPskType = getPskType(result);
        // -1 marks an unsaved network, the same value compareTo tests through INVALID_NETWORK_ID.
        mNetworkId = -1;
        mRssi = result.level;
        //构造一个空密码的默认配置
        mConfig = Utils.constractWifiConfig(mSsid, mSecurity, "");
        mScanResult = result;
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    @Override
    public int hashCode() {
        // Mixes the connection info, signal, network id and SSID; a null SSID would throw here.
        int result = 0;
        if (mInfo != null)
            result += 13 * mInfo.hashCode();
        result += 19 * mRssi;
        result += 23 * mNetworkId;
        result += 29 * mSsid.hashCode();
        return result;
    }

    //通过ScanResult更新信号强度及验证方式
    public boolean update(ScanResult result) {
        // A scan applies only to the same SSID with the same security; false lets the caller try
        // the result against another point.
        if (mSsid.equals(result.SSID) && mSecurity == getSecurity(result)) {
            // Only a stronger reading replaces the signal, so a point built from a config keeps
            // Integer.MAX_VALUE, because no real level compares as stronger than it.
            if (WifiManager.compareSignalLevel(result.level, mRssi) > 0) {
                int oldLevel = getLevel();
                mRssi = result.level;
                // The callback fires only when the 4-step bar level changes, not on every small
                // rssi change.
                if (getLevel() != oldLevel && mCallbacks != null) {
                	mCallbacks.refershRssiValue(getLevel());
                }
            }
            if (mSecurity == Security.SECURITY_PSK) {
                mPskType = getPskType(result);
            }
            return true;
        }
        return false;
    }
    
    public boolean update(WifiConfiguration config) {
        // Matches on the unquoted SSID and security; on a match, loadConfig takes over the network
        // id and config and refreshes the state.
        if (mSsid.equals(Utils.removeDoubleQuotes(config.SSID)) 
        		&& mSecurity == Utils.getSecurity(config)) {
            loadConfig(config);
            return true;
        }
        return false;
    }

    public void update(WifiInfo info, DetailedState state) {
        // Live info applies only to a saved network whose id matches; otherwise the old info and
        // state are cleared, and the signal is taken from the info even when it is weaker.
        if (info != null && mNetworkId != -1 && mNetworkId == info.getNetworkId()) {
            mRssi = info.getRssi();
            mInfo = info;
            mState = state;
        } else if (mInfo != null) {
        	mInfo = null;
        	mState = null;
        }
    }
    
    public boolean updateLastConnectState(Context context, 
    		AccessPoint apConfig) {
    	// Matches by SSID and security; on a mismatch the state is cleared, so the point shows
    	// NONE unless its config is disabled.
    	if (apConfig == null 
    			|| !TextUtils.equals(apConfig.mSsid, mSsid) 
    			|| apConfig.getSecurity() == null
    			|| !apConfig.getSecurity().equals(mSecurity)) {
    		mState = null;
        	refreshState();
    		return false;
    	}
        mState = apConfig.getState();
        refreshState();
        return true;
    }

	/**
	 * Maps connecting-phase states to STATE_CONNECTING and connected or verifying states to
	 * STATE_CONNECTED; a disabled config then overrides both, for example a CONNECTED state with
	 * an authentication-failure disable gives STATE_ERROR.
	 */
	private void refreshState() {
		if (mState == null) {
			mAPConnectState = ConnectState.NONE;
		} else if (mState == DetailedState.CONNECTING
				|| mState == DetailedState.AUTHENTICATING
				|| mState == DetailedState.OBTAINING_IPADDR) {
			mAPConnectState = ConnectState.STATE_CONNECTING;
		} else if (mState == DetailedState.CONNECTED
				|| mState == DetailedState.VERIFYING_POOR_LINK
				|| mState == DetailedState.CAPTIVE_PORTAL_CHECK) {
			mAPConnectState = ConnectState.STATE_CONNECTED;
		} else {
			mAPConnectState = ConnectState.NONE;
		}
		if (mConfig != null
				&& mConfig.status == WifiConfiguration.Status.DISABLED) {
			if (mConfig.getNetworkSelectionStatus().getNetworkSelectionDisableReason()
					== WifiConfiguration.NetworkSelectionStatus.DISABLED_AUTHENTICATION_FAILURE) {
				mAPConnectState = ConnectState.STATE_ERROR;
				// The error time is re-stamped on every refresh that sees the disabled config, so
				// compareTo orders failed networks by their latest refresh.
				mErrTime = System.currentTimeMillis();
			} else {
				mAPConnectState = ConnectState.STATE_DISABLE;
				mErrTime = System.currentTimeMillis();
			}
		}
	}
    
    public int getLevel() {
        // Unreachable gives -1; otherwise a level from 0 to 3.
        if (mRssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(mRssi, 4);
    }

    public WifiConfiguration getConfig() {
        return mConfig;
    }

    public WifiInfo getInfo() {
        return mInfo;
    }
    
    public DetailedState getState() {
        return mState;
    }

    public void setState(Context context, DetailedState detailedState) {
    	mState = detailedState;
    	refreshState();
    }
    
    public ConnectState getConnectState() {
    	return mAPConnectState;
    }

    public String getSsid() {
        return mSsid;
    }
    
    /**
     * Changes only the displayed SSID; the config keeps its own SSID.
     */
    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    /**
     * Generate a default wifiConfiguration with common values.
     * Can only be called for unsecured networks.
     */
    public void generateOpenNetworkConfig() {
        // Only open networks may get a generated config; an existing config is never replaced.
        if (mSecurity != Security.SECURITY_NONE)
            throw new IllegalStateException();
        if (mConfig != null)
            return;
        mConfig = new WifiConfiguration();
        // WifiConfiguration expects the SSID in double quotes.
        mConfig.SSID = Utils.convertToQuotedString(mSsid);
        mConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }
    
    @Override
    public int compareTo(AccessPoint other) {
        // Active one goes first. Two active ones go on to the checks below.
        boolean active = mIsConnected || mIsConnectedOrConnecting;
        // An active point (connected or connecting) sorts before an inactive one.
        if (active != (other.isConnected() || other.isConnectedOrConnecting())) {
            return active ? -1 : 1;
        }
        // Next, the point holding live connection info sorts first.
        if (mInfo != null && other.mInfo == null) {
            return -1;
        } else if (mInfo == null && other.mInfo != null) {
            return 1;
        }
        // Reachable one goes before unreachable one.
        if (mRssi != Integer.MAX_VALUE && other.mRssi == Integer.MAX_VALUE) {
            return -1;
        } else if (mRssi == Integer.MAX_VALUE && other.mRssi != Integer.MAX_VALUE) {
            return 1;
        }

        // Configured one goes before unconfigured one.
        if (mNetworkId != WifiConfiguration.INVALID_NETWORK_ID
                && other.mNetworkId == WifiConfiguration.INVALID_NETWORK_ID) {
            return -1;
        } else if (mNetworkId == WifiConfiguration.INVALID_NETWORK_ID
                && other.mNetworkId != WifiConfiguration.INVALID_NETWORK_ID) {
            return 1;
        }
        
        // Both configured: sort by error time.
        if (mNetworkId != WifiConfiguration.INVALID_NETWORK_ID
                && other.mNetworkId != WifiConfiguration.INVALID_NETWORK_ID) {
        	// Two saved networks are ordered by error time first. -1 (never failed) sorts before
        	// any recorded failure; equal times go on to signal and SSID.
        	int result = Long.compare(mErrTime, other.mErrTime);
            // Up to here, every rule orders by category before the finer keys below are used.
            if (result != 0) {
                return result;
            }
        }
        // note that order of priority of the next checks matters
        
        // Sort by signal strength.
        int difference = WifiManager.compareSignalLevel(other.mRssi, mRssi);
        // The arguments are swapped so that a stronger signal sorts first: this at -50 and other
        // at -70 gives a negative result.
        if (difference != 0) {
            return difference;
        }
        // Sort by ssid.
        return mSsid.compareToIgnoreCase(other.mSsid);
    }
    
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AccessPoint)) {
            return false;
        }
        // Equality means compareTo returns 0, so two points with matching flags and signal whose
        // SSIDs differ only in letter case count as equal.
        return (this.compareTo((AccessPoint) other) 
        		== 0);
    }
    
    /**
     * Rebuilds only from the config with no callbacks, so the result has no scan result, info or
     * state, and its signal is Integer.MAX_VALUE.
     */
    public static final Creator CREATOR =
            new Creator() {
            public AccessPoint createFromParcel(Parcel in) {
            	WifiConfiguration config = in.readParcelable(null);
                return new AccessPoint(config, null);
            }

            public AccessPoint[] newArray(int size) {
                return new AccessPoint[size];
            }
     };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the config, the one field CREATOR reads back.
        dest.writeParcelable(mConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
