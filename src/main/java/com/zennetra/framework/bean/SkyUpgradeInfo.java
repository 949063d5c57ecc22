package com.zennetra.framework.bean;

/**
 * The result of a system upgrade check, as INotifyUpgradeInfo reports it.
 */
public class SkyUpgradeInfo {
}
