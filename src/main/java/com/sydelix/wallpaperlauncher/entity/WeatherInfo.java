/*
 * Read-only holder with getters only; unlike a forecast day, temperature here is an int, 0 when
 * absent.
 */
package com.sydelix.wallpaperlauncher.entity;

/**
 * Today's weather of a city.
 */
public class WeatherInfo {
    private String city;
    private int temperature;
    private int weatherType;

    public String getCity() {
        return city;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getWeatherType() {
        return weatherType;
    }
}
