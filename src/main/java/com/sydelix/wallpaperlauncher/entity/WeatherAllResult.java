package com.sydelix.wallpaperlauncher.entity;

/**
 * The answer to a forecast request.
 */
public class WeatherAllResult extends ApiResult<WeatherAllInfo> {
}
