package com.sydelix.wallpaperlauncher.entity;

import java.util.List;

/**
 * The server's list of downloadable video wallpapers; code 0 on success.
 */
public class DownloadResult {
    private int code;
    private String msg;
    public List<DownloadInfo> data;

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

    public List<DownloadInfo> getData() {
        return data;
    }

    public void setData(List<DownloadInfo> data) {
        this.data = data;
    }
}
