// Stand-in for the Forest big-data analytics SDK (not served by any registry): a plain stand-in
// that logs what it is given. Its location lookup answers the device's region and city from the
// system properties ro.stb.area.region and ro.stb.area.city, and null while they are unset.
package com.forest.bigdatasdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.forest.bigdatasdk.area.AreaInfo;
import com.forest.bigdatasdk.model.ActiveType;
import com.forest.bigdatasdk.model.EventInfo;
import com.forest.bigdatasdk.model.ForestInitParam;
import com.forest.bigdatasdk.util.SystemUtil;

public final class ForestDataReport {
    private static final String TAG = "ForestDataReport";
    private static final String KEY_REGION = "ro.stb.area.region";
    private static final String KEY_CITY = "ro.stb.area.city";
    private static final ForestDataReport INSTANCE = new ForestDataReport();

    private boolean needDebug;

    private ForestDataReport() {
    }

    public static ForestDataReport getInstance() {
        return INSTANCE;
    }

    public void initDataSdk(Context context, ForestInitParam param) {
        Log.i(TAG, "initDataSdk appId=" + param.getAppId() + " channel=" + param.getChannel());
    }

    public void setNeedDebug(boolean needDebug) {
        this.needDebug = needDebug;
    }

    public void sendBaseInfo() {
        log("sendBaseInfo");
    }

    public void sendBootInfo(ActiveType activeType, String data) {
        log("sendBootInfo " + activeType + " " + data);
    }

    public void sendEvent(EventInfo eventInfo) {
        log("sendEvent " + eventInfo);
    }

    public AreaInfo obtainAreaInfo() {
        String region = SystemUtil.getSystemProperties(KEY_REGION, "");
        String city = SystemUtil.getSystemProperties(KEY_CITY, "");
        if (TextUtils.isEmpty(region) || TextUtils.isEmpty(city)) {
            return null;
        }
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.setRegion(region);
        areaInfo.setCity(city);
        return areaInfo;
    }

    private void log(String message) {
        if (needDebug) {
            Log.d(TAG, message);
        }
    }
}
