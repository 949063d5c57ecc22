/*
 * Declares display output control: querying and setting a specific or best output mode, listing
 * the HDMI-supported modes, telling analog from digital output, and zooming or positioning the
 * screen by four coordinates.
 */
package com.zennetra.framework.interfaces;

public interface IDisplayFunctions {

	boolean isBestOutputMode();

	/**
	 *        最佳输出模式
	 * @return
	 */
	String getBestMatchResolution();

	// 手动设置输出模式
	void setOutputMode(String mode);

	String getCurrentOutputMode();

	void setBestOutputMode();
   /**
    *   是否模拟输出
    * @return true :模拟输出  false：数字输出
    */
	boolean isAvOutputmMode();
    /**
     *    获取当前支持的所用输出模式列表
     * @return
     */
	String getHdmiSupportList();
    /**
     *    缩小屏幕
     */
	void screenZoomIn();
    /**
     *    放大屏幕
     */
	void screenZoomOut();

	/**
	 *   获取当前的屏幕位置（缩放值)
	 * @return
	 */
	int[] getCurrentScreenPosition();

	void saveScreenPosition(int x, int y, int x1, int y1);

	void setScreenPosition(int x, int y, int x1, int y1);

}
