/*
 * Generic reply envelope; subclasses such as WeatherResult fix T, so a JSON mapper can see data's
 * concrete type.
 */
package com.sydelix.wallpaperlauncher.entity;

/**
 * An answer of the launcher API: code 0 on success, and its data.
 */
public class ApiResult<T> {
    private int code;
    private String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
