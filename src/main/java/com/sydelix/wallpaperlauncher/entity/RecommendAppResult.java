package com.sydelix.wallpaperlauncher.entity;

import java.util.List;

/**
 * The home page's recommendations, one per slot position; code 0 on success.
 */
public class RecommendAppResult {
    private int code;
    private String msg;
    private List<RecommendAppInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<RecommendAppInfo> getData() {
        return data;
    }

    public void setData(List<RecommendAppInfo> data) {
        this.data = data;
    }
}
