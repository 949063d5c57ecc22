/*
 * Carries one Bluetooth connection event: a remote-controller connected flag and a connected
 * device name. As filled by BluetoothFuntionsImp.handleBroadcast, each event sets only one of the
 * two, so the other keeps its default of false or an empty string.
 */
package com.zennetra.framework.bean;

/**
 * 用于封装蓝牙设备信息
 */
public class SkyBluetoothInfo {
	
	//蓝牙遥控连接标志位
	private boolean mIsControllerConnected = false;
	//已连接的蓝牙设备名称
	private String mConnectedDeviceName = "";
	
	public boolean isControllerConnected() {
		return mIsControllerConnected;
	}
	
	public void setControllerConnected(boolean isControllerConnected) {
		this.mIsControllerConnected = isControllerConnected;
	}
	
	public String getConnectedDeviceName() {
		return mConnectedDeviceName;
	}
	
	public void setConnectedDeviceName(String deviceName) {
		this.mConnectedDeviceName = deviceName;
	}

	@Override
	public String toString() {
		return "SkyBluetoothInfo" + " [mIsControllerConnected=" + mIsControllerConnected + ", mConnectedDeviceName=" + mConnectedDeviceName + "]";
	}
}
