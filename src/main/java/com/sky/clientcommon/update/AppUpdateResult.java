/*
 * Parses the update check's reply with Gson. The JSON must be an object whose code is 0 and whose
 * data holds an appList of CommonAppInfo. Only then does the parsed data replace the held info.
 * Until a successful parse, getAppsUpdateInfo returns an empty list rather than null.
 */
package com.sky.clientcommon.update;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sky.clientcommon.BaseResult;
import com.sky.clientcommon.bean.CommonAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The update check's answer: the apps of the batch that the store has in a newer version.
 */
public class AppUpdateResult extends BaseResult {
    private AppsUpdateInfo appsUpdateInfo = new AppsUpdateInfo();

    public AppUpdateResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parse(String respondText) {
        try {
            Answer answer = new Gson().fromJson(respondText, Answer.class);
            // Gson yields a null answer for empty text; a code missing from the JSON reads as 0
            // and passes.
            if (answer == null || answer.code != 0 || answer.data == null) {
                return false;
            }
            appsUpdateInfo = answer.data;
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    public AppsUpdateInfo getAppsUpdateInfo() {
        return appsUpdateInfo;
    }

    public static class AppsUpdateInfo {
        /**
         * Stays an empty list when the data object omits appList.
         */
        private List<CommonAppInfo> appList = new ArrayList<>();

        public List<CommonAppInfo> getAppList() {
            return appList;
        }
    }

    private static class Answer {
        int code;
        AppsUpdateInfo data;
    }
}
