/*
 * Callback that receives upgrade information as a SkyUpgradeInfo object when a query completes.
 */
package com.zennetra.framework.interfaces.sub;

import com.zennetra.framework.bean.SkyUpgradeInfo;

public interface INotifyUpgradeInfo {

	void notifyResult(SkyUpgradeInfo info);
}
