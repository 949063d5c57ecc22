package com.zennetra.framework.interfaces;

public interface ICastFunctions {

	/**
	 * 源
	 */
	public static final int SOURCE_FROM_LOCAL = 0;
	/**
	 * Values for getSource and setSource: 0 is local, 1 is HDMI.
	 */
	public static final int SOURCE_FROM_HDMI = 1;

	/**
	 *  获取当前播放源
	 * @return
	 */
	int getSource();
    
	/**
	 *  设置播放源
	 */
	void setSource(int source);

	/**
	 * Directions for changeFocus; setDigitalZoom takes an absolute zoom value instead of a
	 * direction.
	 */
	public static final int DIGITAL_ZOOM_UP = 0;
	public static final int DIGITAL_ZOOM_DOWN = 1;

	/**
	 * 数字变焦的调整模式：0：数字变焦增加；1：数字变焦减少
	 * 
	 * @param direction
	 */
	void changeFocus(int direction);

	/**
	 *  新的数字变焦缩放值
	 * @param zoom
	 */
	void setDigitalZoom(int zoom);

	/**
	 *  同步数字变焦缩放
	 */
	void syncDigitalZoom();
	
	
	/**
	 *  获取梯形校正开关是否打开
	 * @return
	 */
	boolean getAutoTrapezoidalCorrectionEnable();

	/**
	 * 
	 * @param enable true :trapezoid correction on;false:trapezoid correction off
	 */
	void setAutoTrapezoidalCorrectionEnable(boolean enable);	
	
	/**
	 * Values for getProjectionType and setProjectionType; they start at 1, so 0 is not a valid
	 * projection type.
	 */
	public static final int FRONT_DESKTOP = 1;
	public static final int FRONT_CEILING = 2;
	public static final int REAR_DESKTOP = 3;
	public static final int REAR_CEILING = 4;	
	/**
	 * 获取当前投影方式
	 * @return
	 */
	int getProjectionType();

	/**
	 * 设置当前投影方式 
	 * @param newpos
	 */
	void setProjectionType(int newpos);

	/**
	 *   获取当返回手动梯形校正值 
	 * @return
	 */
	int getManualTrapezoidalCorrection();
	
	/**
	 * 设置手动梯形校正值
	 * 
	 * @param value
	 */
	void setManualTrapezoidalCorrection(int value);
	
	/**
	 * Values for set3DMode and get3DMode; 0 is plain 2D.
	 */
	public static final int TREED_MODE_2D_ = 0;
	public static final int TREED_MODE_MVC_3D = 1;
	public static final int TREED_MODE_LEFT_RIGHT_3D = 2;
	public static final int TREED_MODE_UP_DOWN_3D = 3;

	/**
	 *   设置3D模式
	 * @param mode
	 */
	void set3DMode(int mode);

	/**
	 *    获得3D模式
	 * @return
	 */
	int get3DMode();

}
