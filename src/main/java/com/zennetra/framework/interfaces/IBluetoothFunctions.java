/*
 * Declares Bluetooth queries (whether Bluetooth is supported, the remote controller's connection
 * state and the connected device name) on top of the broadcast contract it extends.
 */
package com.zennetra.framework.interfaces;

public interface IBluetoothFunctions extends IBroadCastFunctions {
	/**
	 * 是否支持蓝牙功能
	 * 
	 * @return
	 */
	boolean isSupportBluetooth();

	/**
	 * 获取蓝牙是否连接
	 * 
	 * @return
	 */
	boolean getRemoteControllerConnectState();

	/**
	 * 获取连接的蓝牙设备名称
	 * 
	 * @return
	 */
	String getConnectedBluetoothDevice();
}
