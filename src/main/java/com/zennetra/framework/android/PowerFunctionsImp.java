/*
 * Reads and writes screen and dream settings through Android system services. The screen-off
 * timeout goes through Settings.System, and the getter maps out-of-range values to
 * DEFAULT_TIMEOUT_MS. Dream components are pushed to the dream manager binder, and the enabled
 * package list is stored as a raw settings string. Standby time is left to subclasses.
 */
package com.zennetra.framework.android;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.service.dreams.IDreamManager;

import com.zennetra.framework.interfaces.IPowerFunctions;

public abstract class PowerFunctionsImp implements IPowerFunctions  {
	
	protected static final int DEFAULT_TIMEOUT_MS = -1;
	protected static final int MAX_TIME_OUT_MS = 1073741823;
	
	protected Context mContext;
	
	public PowerFunctionsImp(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void setScreensaverTime(int timeOutMS) {
		if(timeOutMS < 0) {
			// Negative input means no timeout; the stored Integer.MAX_VALUE exceeds
			// MAX_TIME_OUT_MS, so for example setScreensaverTime(-5) later reads back as -1.
			timeOutMS = Integer.MAX_VALUE;
		}
		android.provider.Settings.System.putInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeOutMS);
	}

	@Override
	public int getScreensaverTime() {
		// Returns DEFAULT_TIMEOUT_MS when the setting is absent.
		int timeOut = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT,DEFAULT_TIMEOUT_MS);
		if (timeOut > MAX_TIME_OUT_MS) {
			timeOut = DEFAULT_TIMEOUT_MS;
		}
		return timeOut;
	}
	
	@Override
	public void setDreamComponents(ComponentName[] componentNames) {
		// The service is looked up on every call; on a RemoteException the components are left
		// unchanged and only a stack trace is printed.
		IDreamManager dreamManager = IDreamManager.Stub.asInterface(ServiceManager.getService("dreams"));
		try {
			dreamManager.setDreamComponents(componentNames);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setDreamEnablePackageNames(String packageNames) {
		// Stored verbatim; any separator format is up to the caller and the reader.
		android.provider.Settings.System.putString(mContext.getContentResolver(), 
				"dream_enable_component", packageNames);
	}
	
	/**
	 * 获取待机时间
	 * @return 待机时间
	 */
	@Override
	abstract public int getStandbyTime();
	
	/**
	 * 设置待机时间
	 * @param timeOutMS 待机时间
	 */
	@Override
	abstract public void setStandbyTime(int timeOutMS);
}
