/*
 * A vertical, centred card showing one day's forecast from a WeatherCasts entry: the weekday name,
 * an icon, temperature, weather text and wind. setWeatherInfo keeps the entry and fills the five
 * child views. The icon id comes from WeatherView's static getWeatherIcon, so both views map
 * weather types to the same images.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.entity.WeatherCasts;

public class SubWeatherView extends LinearLayout {
    private static final String TAG = "SubWeatherView";
    private TextView weekView;
    private ImageView weatherIcon;
    private TextView temperatureView;
    private TextView windView;
    private TextView typeView;
    /**
     * The most recent entry passed to setWeatherInfo.
     */
    private WeatherCasts weatherCasts;

    public SubWeatherView(Context context) {
        super(context);
        initView();
    }

    public SubWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so all five view references are set before setWeatherInfo
     * runs. Orientation, gravity and background are set in code after inflating.
     */
    private void initView() {
        inflate(getContext(), R.layout.sub_weather_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.mipmap.weather_sub_bg);
        weekView = findViewById(R.id.tv_weather_week);
        temperatureView = findViewById(R.id.tv_weather_temperature);
        weatherIcon = findViewById(R.id.iv_weather_icon);
        typeView = findViewById(R.id.tv_weather_type);
        windView = findViewById(R.id.tv_weather_wind);
    }

    /**
     * weatherCasts must not be null, because each getter is called on it directly. The wind text
     * joins direction, power and the 级 level unit with no spaces; for example, direction "N" and
     * power "3" give "N3级".
     */
    public void setWeatherInfo(WeatherCasts weatherCasts) {
        this.weatherCasts = weatherCasts;
        weekView.setText(getWeekString(weatherCasts.getWeek()));
        weatherIcon.setImageResource(WeatherView.getWeatherIcon(weatherCasts.getWeatherType()));
        temperatureView.setText(weatherCasts.getTemperature());
        typeView.setText(weatherCasts.getWeather());
        windView.setText(weatherCasts.getWinddirection() + weatherCasts.getWindpower() + "级");
    }

    /**
     * Maps days 1 to 7 to the string resources week_1 to week_7 and returns the resource id, which
     * setText then resolves. Any other value, such as 0 or 8, matches no case and keeps the week_1
     * default.
     */
    private int getWeekString(int week) {
        int res = R.string.week_1;
        switch (week) {
            case 1:
                res = R.string.week_1;
                break;
            case 2:
                res = R.string.week_2;
                break;
            case 3:
                res = R.string.week_3;
                break;
            case 4:
                res = R.string.week_4;
                break;
            case 5:
                res = R.string.week_5;
                break;
            case 6:
                res = R.string.week_6;
                break;
            case 7:
                res = R.string.week_7;
                break;
        }
        return res;
    }
}
