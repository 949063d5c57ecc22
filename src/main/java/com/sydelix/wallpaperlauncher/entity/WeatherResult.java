package com.sydelix.wallpaperlauncher.entity;

/**
 * The answer to a weather request; code 0 on success.
 */
public class WeatherResult {
    private int code;
    private String msg;
    private WeatherInfo data;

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

    public WeatherInfo getData() {
        return data;
    }

    public void setData(WeatherInfo data) {
        this.data = data;
    }
}
