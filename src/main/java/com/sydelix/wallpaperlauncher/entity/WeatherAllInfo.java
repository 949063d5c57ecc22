/*
 * City name plus a list of daily WeatherCasts in the order received; the list is a public field
 * and is null when absent.
 */
package com.sydelix.wallpaperlauncher.entity;

import java.util.List;

/**
 * A city's forecast: today first, then the next days.
 */
public class WeatherAllInfo {
    private String city;
    public List<WeatherCasts> weatherCasts;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<WeatherCasts> getWeatherCasts() {
        return weatherCasts;
    }
}
