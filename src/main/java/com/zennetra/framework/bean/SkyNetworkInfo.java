/*
 * Holds a snapshot of a network change: the network type, which defaults to NetworkType.NONE, and
 * the connected access point name, which defaults to an empty string. Setters overwrite values
 * without checks, so null can be stored in either field.
 */
package com.zennetra.framework.bean;

import com.zennetra.framework.interfaces.INetworkFunctions;

/**
 * 用于封装网络变化信息 <br>
 * 如网络类型、网络名称等
 */
public class SkyNetworkInfo {
	
	//网络类型  参照 INetworkFunctions.NetworkType
	private INetworkFunctions.NetworkType mNetworkType = INetworkFunctions.NetworkType.NONE;
	//已连接的网络名称
	private String mApName = "";
	
	public INetworkFunctions.NetworkType getNetworkType() {
		return mNetworkType;
	}
	
	public void setNetworkType(INetworkFunctions.NetworkType type) {
		mNetworkType = type;
	}
	
	public String getApName() {
		return mApName;
	}
	
	public void setApName(String apName) {
		mApName = apName;
	}

	@Override
	public String toString() {
		return "SkyNetworkInfo" + " [mNetworkType=" + mNetworkType + ", mApName=" + mApName + "]";
	}
}
