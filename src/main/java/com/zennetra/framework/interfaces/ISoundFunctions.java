/*
 * Declares audio settings: the output route chosen from SoundOutMode, an adjustable micro volume
 * with its own minimum, maximum and step, a separate sync value, and on/off switches for DRC and
 * key tones.
 */
package com.zennetra.framework.interfaces;

public interface ISoundFunctions {

	public enum SoundOutMode {
		PCM("PCM"), HDMI("HDMI"), SPDIF("SPDIF");       
		
		// 定义私有变量
		private String mValue;

		// 构造函数，枚举类型只能为私有
		private SoundOutMode(String value) {
			// Each constant stores a label identical to its own name, which getValue returns.
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	SoundOutMode getSoundOutMode();

	void setSoundOutMode(SoundOutMode mode);

	/** 获取微扰音量值          **/
	int getMicroValue();

	/** 设置微扰音量值          **/
	void setMicroValue(int value);

	/** 设置微扰同步数据          **/
	void setMicroMixValue(int value);

	/** 获取微扰同步数据          **/
	int getMicroMixValue();

	/** 微扰音量最大值 **/
	int getMicroMaxValue();
	/** 微扰音量最小值 **/
	int getMicroMinValue();
	/** 微扰音量每次变化的步长 **/
	int getMicroStepValue();

	
	/**
	 * 获取Audio DRC value.                   
	 * @return true : openned; false : closed.
	 */
	boolean getDRCEnable();

	void setDRCEnable(boolean enable);
	
	boolean getKeyToneEnable();
	
	void setKeyToneEnable(Boolean enable);

}
