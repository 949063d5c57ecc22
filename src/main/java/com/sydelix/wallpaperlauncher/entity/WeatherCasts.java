/*
 * Read-only day record with getters only, so values come from deserialization. temperature is text
 * while weatherType is an int code; weather and the wind fields are free text as received.
 */
package com.sydelix.wallpaperlauncher.entity;

/**
 * One day of a forecast; week runs from 1 (Monday) to 7.
 */
public class WeatherCasts {
    private int week;
    private String temperature;
    private int weatherType;
    private String weather;
    private String winddirection;
    private String windpower;

    public int getWeek() {
        return week;
    }

    public String getTemperature() {
        return temperature;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public String getWeather() {
        return weather;
    }

    public String getWinddirection() {
        return winddirection;
    }

    public String getWindpower() {
        return windpower;
    }
}
