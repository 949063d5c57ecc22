package com.zennetra.framework.interfaces;

/**
 * Also a broadcast handler. The config arrays always hold three entries in fixed order:
 * enablePppoe, user, password.
 */
public interface IPPPoEFunctions extends IBroadCastFunctions {

	/**
	 * PPPOE拨号操作监听回调
	 */
	public static interface NetWorkActionListener {
	
		/**
		 * 通知成功
		 */
		void onSuccess();

		/**
		 * 通知失败
		 * 
		 * @param reason
		 *            失败原因
		 */
		void onFailure(int reason);
	}
	
	/**
	 * 拨号，PPPoE无连接时
	 */
	void startPPPoE();

	/**
	 * 停止拨号   
	 */
	void stopPPPoE();

	/**
	 *PPPoE是否已经连接
	 * 
	 * @return true，已经连接
	 */
	boolean isPPPoEConnected();

	/**
	 * 获取当前pppoe配置信息 
	 * 
	 * @return {enablePppoe, user, password}
	 */
	String[] getPPPoEConfigInfo();

	/**
	 * 保存拨号信息
	 * 
	 * @param config
	 *            {enablePppoe, user, password}
	 */
	void savePPPoEConfig(String[] config);

}
