package com.sydelix.wallpaperlauncher.entity;

/**
 * The answer to a weather request.
 */
public class WeatherResult extends ApiResult<WeatherInfo> {
}
