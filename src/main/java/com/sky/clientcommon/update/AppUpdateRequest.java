/*
 * A BaseRequest that POSTs the given apps as a JSON array to the store's update-check path; the
 * caller pairs it with an AppUpdateResult and calls directSend. Only the common headers from
 * StoreHttp are sent, and there are no query parameters.
 */
package com.sky.clientcommon.update;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.mirezo.store.StoreHttp;
import com.mirezo.store.StoreSettings;
import com.sky.clientcommon.BaseRequest;
import com.sky.clientcommon.BaseResult;
import com.sky.clientcommon.bean.CommonAppInfo;

import java.util.List;

/**
 * Posts one batch of installed apps to the store's update check, at the store's data host
 * (StoreSettings, from the system property ro.stb.app.store.url).
 */
public class AppUpdateRequest extends BaseRequest {
    private static final String UPDATE_CHECK = "/appstore/api/checkAppsUpdate";
    /**
     * Serialized on each getBody call, so changes made to the list before directSend are included.
     */
    private final List<CommonAppInfo> apps;

    public AppUpdateRequest(Context context, BaseResult result, List<CommonAppInfo> apps) {
        super(context, result);
        this.apps = apps;
    }

    @Override
    protected RequestType getMethod() {
        return RequestType.POST;
    }

    @Override
    protected String getUrl() {
        // Plain HTTP; the host is read from StoreSettings.getPropertyDataHost each time the URL is
        // built.
        return "http://" + StoreSettings.getPropertyDataHost() + UPDATE_CHECK;
    }

    @Override
    protected ArrayMap<String, String> appendUrlSegment() {
        return null;
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        return null;
    }

    @Override
    protected ArrayMap<String, String> getCommonHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The pair list becomes a map, so a repeated header name would keep its last value.
        for (Pair<String, String> pair : StoreHttp.getCommonHeaders(context)) {
            headers.put(pair.first, pair.second);
        }
        return headers;
    }

    @Override
    protected String getBody() {
        return new Gson().toJson(apps);
    }
}
