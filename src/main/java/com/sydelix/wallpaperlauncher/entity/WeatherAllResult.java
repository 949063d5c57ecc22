package com.sydelix.wallpaperlauncher.entity;

/**
 * The answer to a forecast request; code 0 on success.
 */
public class WeatherAllResult {
    private int code;
    private String msg;
    private WeatherAllInfo data;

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

    public WeatherAllInfo getData() {
        return data;
    }

    public void setData(WeatherAllInfo data) {
        this.data = data;
    }
}
