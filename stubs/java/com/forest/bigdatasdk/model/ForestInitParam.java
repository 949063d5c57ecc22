// Stand-in for the Forest analytics SDK's init parameters (the SDK is not served).
package com.forest.bigdatasdk.model;

public class ForestInitParam {
    private int appId;
    private String appKey;
    private String channel;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
