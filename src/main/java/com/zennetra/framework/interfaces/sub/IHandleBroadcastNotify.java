/*
 * A callback with one method, through which Bluetooth changes arrive as SkyBluetoothInfo.
 */
package com.zennetra.framework.interfaces.sub;

import com.zennetra.framework.bean.SkyBluetoothInfo;

/**
 * Told what a broadcast that the framework listens to has changed.
 */
public interface IHandleBroadcastNotify {

	void notifyBluetoothInfo(SkyBluetoothInfo info);
}
