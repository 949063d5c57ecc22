/*
 * Sends launcher usage and click events through the ForestDataReport singleton, each with a small
 * JSON payload built with org.json. Click events pass one constant as both of the first two
 * EventInfo arguments and "click" as the third.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.content.Context;

import com.forest.bigdatasdk.ForestDataReport;
import com.forest.bigdatasdk.model.ActiveType;
import com.forest.bigdatasdk.model.EventInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReportUtils {
    private static final String LAUNCHER_SWITCH = "launcher_switch";
    private static final String BUTTON_CLICK = "button_click";
    /**
     * Sends boot or active info with a payload such as {"useTime":1500}; if building the JSON
     * fails, the same call is made with a null payload.
     */
    public static void reportActiveEvent(Context context, long useTime, ActiveType activeType) {
        JSONObject event = new JSONObject();
        try {
            event.put("useTime", useTime);
        } catch (JSONException e) {
            event = null;
            e.printStackTrace();
        }
        if (event != null) {
            ForestDataReport.getInstance().sendBootInfo(activeType, event.toString());
        } else {
            ForestDataReport.getInstance().sendBootInfo(activeType, null);
        }

    }

    /**
     * The payload is {"launcher": name}; any exception from the JSON or the report SDK is printed
     * and dropped.
     */
    public static void sendLauncherClickInfo(String launcher) {
        try {
            EventInfo eventInfo = new EventInfo(LAUNCHER_SWITCH, LAUNCHER_SWITCH, "click");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("launcher", launcher);
            eventInfo.setEventData(jsonObject.toString());
            ForestDataReport.getInstance().sendEvent(eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view argument is stored under the "channel" key, for example
     * {"type":"ok","channel":"home"}; exceptions are printed and dropped.
     */
    public static void sendButtonClickInfo(String type, String view){
        try {
            EventInfo eventInfo = new EventInfo(BUTTON_CLICK, BUTTON_CLICK, "click");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("channel", view);
            eventInfo.setEventData(jsonObject.toString());
            ForestDataReport.getInstance().sendEvent(eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
