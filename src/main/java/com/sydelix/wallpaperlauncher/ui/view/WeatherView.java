/*
 * Shows a clock, today's Gregorian and lunar date, and the current weather in one layout. Every
 * constructor runs initView, which inflates the layout and caches the child views, so the other
 * methods can write to those fields at once. refreshDate rewrites only the two date lines.
 * setWeatherInfo stores the data, rewrites the same date lines, then fills the icon, background,
 * temperature and city from it.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.sky.shadowui.widget.URelativeLayout;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.entity.WeatherInfo;
import com.sydelix.wallpaperlauncher.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherView extends URelativeLayout {
    private static final String TAG = WeatherView.class.getSimpleName();
    private TextView dateView;
    private TextView chDateView;
    private ImageView weatherIcon;
    private TextView temperatureView;
    private TextView cityView;
    private View bg;

    // current weather info
    private WeatherInfo weatherInfo;

    public WeatherView(Context context) {
        super(context);
        initView();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every view field is filled here from the inflated layout, so this must run before any other
     * method; the clock is given only the 24-hour pattern, e.g. 09:05.
     */
    private void initView() {
        inflate(getContext(), R.layout.weather_view, this);
        setUStyle(R.style.common_focus);
        setGravity(Gravity.CENTER);
        // 创建时钟控件
        TextClock clock = findViewById(R.id.tv_weather_time);
        clock.setFormat24Hour("HH:mm");
        clock.setFormat12Hour(null);
        clock.setFormat24Hour("HH:mm");
        // 加载背景
        bg = findViewById(R.id.weather_bg);
        dateView = findViewById(R.id.tv_weather_date);
        chDateView = findViewById(R.id.tv_weather_ch_date);
        weatherIcon = findViewById(R.id.iv_weather_type);
        temperatureView = findViewById(R.id.tv_weather_temperature);
        cityView = findViewById(R.id.tv_weather_city);
    }

    /**
     * The first line is the current date as year/month/day with slashes.
     */
    public void refreshDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date();
        dateView.setText(dateFormat.format(curDate));
        Lunar lunar = new Lunar();
        // Week text from SystemUtils, a space, the lunar month in Chinese plus 月, then the lunar
        // day in Chinese; Lunar() with no arguments takes the current moment.
        String chDate = SystemUtils.getWeek() + " " + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        chDateView.setText(chDate);
    }

    /**
     * 设置天气数据
     */
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date();
        dateView.setText(dateFormat.format(curDate));
        Lunar lunar = new Lunar();
        String chDate = SystemUtils.getWeek() + " " + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        chDateView.setText(chDate);
        // weatherInfo must not be null, as it is dereferenced without a check.
        weatherIcon.setImageResource(getWeatherIcon(weatherInfo.getWeatherType()));
        // 根据天气类型加载不同的背景
        if (weatherInfo.getWeatherType() != 1 &&
                weatherInfo.getWeatherType() != 3 &&
                weatherInfo.getWeatherType() != 9 &&
                weatherInfo.getWeatherType() != 10) {
            bg.setBackgroundResource(R.mipmap.weather_bg_2);
        } else {
            bg.setBackgroundResource(R.mipmap.weather_bg_1);
        }

        // %2d pads to at least two characters, so 5 shows as " 5°C", -3 as "-3°C" and 125 as
        // "125°C"; the value must be an integer type for %d.
        temperatureView.setText(String.format("%2d°C", weatherInfo.getTemperature()));
        cityView.setText(weatherInfo.getCity());
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    /**
     * Static so the mapping works without a view; types 2 to 10 have their own icons, while 1, 0,
     * negatives and anything above 10 fall to the sunny icon.
     */
    public static int getWeatherIcon(int weatherType) {
        switch (weatherType) {
            case 2:
                return R.mipmap.weather_icon_rain;
            case 3:
                return R.mipmap.weather_icon_cloudy;
            case 4:
                return R.mipmap.weather_icon_snow;
            case 5:
                return R.mipmap.weather_icon_thundershower;
            case 6:
                return R.mipmap.weather_icon_overcast;
            case 7:
                return R.mipmap.weather_icon_wind;
            case 8:
                return R.mipmap.weather_icon_fog;
            case 9:
                return R.mipmap.weather_icon_sand;
            case 10:
                return R.mipmap.weather_icon_haze;
            default:
                return R.mipmap.weather_icon_sunny;
        }
    }
}
