package com.zennetra.framework.interfaces;

import android.content.ComponentName;

/**
 * 系统设置中的power item相关接口
 *
 */
public interface IPowerFunctions {
	
	/**
	 * 获取进入待机时间
	 * @return 时间
	 */
	public int getStandbyTime();
	
	/**
	 * 设置进入待机时间
	 * @param duration 
	 */
	public void setStandbyTime(int duration);
	

	/**
	 * 获取进入屏保时间
	 * @return
	 */
	public int getScreensaverTime();
	
	/**
	 * 设置进入屏保时间
	 * @param duration
	 */
	public void setScreensaverTime(int duration);
	
	
	/**
	 * Dream components arrive as an array, while enabled package names arrive as one string.
	 */
	public void setDreamComponents(ComponentName[] componentlist);
	
	public void setDreamEnablePackageNames(String packagenames);
}
