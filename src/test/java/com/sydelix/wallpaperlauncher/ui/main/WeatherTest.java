/*
 * Tests the weather shown on the home screen, the forecast screen and the area picker. The stored
 * area is set with IntentUtils.setAreaInfo before a screen is built, and the screens read it when
 * they load. homeWithNetwork sends a connectivity broadcast so that the home screen fetches
 * weather, and waitUntil holds until the background result is on screen. A city chosen in
 * AreaActivity is saved back to the stored area and reported with RESULT_OK, and the forecast
 * reloads for that city.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import static com.sydelix.wallpaperlauncher.TestHost.settle;
import static com.sydelix.wallpaperlauncher.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.ui.view.SubWeatherView;
import com.sydelix.wallpaperlauncher.ui.view.WeatherView;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;
import com.wheelpicker.MultipleTextWheelPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WeatherTest {

    @Before
    public void setUp() throws Exception {
        TestHost.launcherDevice();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The connectivity broadcast prompts the weather fetch. settle(600) gives it time to start
     * before the caller waits on it.
     */
    private static LauncherActivity homeWithNetwork() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(600);
        return home;
    }

    @Test
    public void theHomeWeatherShowsTheStoredCityAndItsDate() throws Exception {
        IntentUtils.setAreaInfo(TestHost.app(), "广东", "深圳");
        LauncherActivity home = homeWithNetwork();
        WeatherView weather = home.findViewById(R.id.weatherView);

        // The weather arrives in the background, so the wait holds before the city, temperature,
        // icon and dates are checked.
        waitUntil(() -> weather.getWeatherInfo() != null);
        assertEquals("深圳", text(weather, R.id.tv_weather_city));
        assertEquals("26°C", text(weather, R.id.tv_weather_temperature));
        assertEquals(WeatherView.getWeatherIcon(1), shadowOf(((android.widget.ImageView) weather.findViewById(R.id.iv_weather_type)).getDrawable()).getCreatedFromResId());
        // The expected date is today in yyyy/MM/dd, taken from the same clock the view uses.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today, text(weather, R.id.tv_weather_date));
        assertTrue(text(weather, R.id.tv_weather_ch_date).contains("月"));

        ((TextView) weather.findViewById(R.id.tv_weather_date)).setText("");
        // Clearing the date and then sending the refresh broadcast proves the date is written
        // again by that receiver. The same is then done for ACTION_TIME_CHANGED.
        home.sendBroadcast(new Intent("com.sydelix.wallpaperlauncher.refreshdate"));
        settle(10);
        assertEquals(today, text(weather, R.id.tv_weather_date));
        ((TextView) weather.findViewById(R.id.tv_weather_date)).setText("");
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        settle(10);
        assertEquals(today, text(weather, R.id.tv_weather_date));

        // Expects the next alarm to fire at 00:00 and repeat daily. The sum of hour and minute is
        // 0 only when both are 0.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(home.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void anUnknownCityLeavesTheWeatherAsItWas() throws Exception {
        // For a city the weather lookup does not know, the info stays null and the city text stays
        // empty. Thread.sleep gives the background request real time to finish before settle runs
        // what it posted.
        IntentUtils.setAreaInfo(TestHost.app(), "广东", "火星");
        LauncherActivity home = homeWithNetwork();
        Thread.sleep(500);
        settle(100);
        WeatherView weather = home.findViewById(R.id.weatherView);
        assertNull(weather.getWeatherInfo());
        assertEquals("", text(weather, R.id.tv_weather_city));
    }

    @Test
    public void theForecastShowsTodayAndTheNextThreeDaysAndItsPickerChangesTheCity() throws Exception {
        IntentUtils.setAreaInfo(TestHost.app(), "广东", "深圳");
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Clicking the weather view starts WeatherActivity. That same intent is used to build it,
        // so any extras reach it.
        home.findViewById(R.id.weatherView).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class, started).setup();
        WeatherActivity forecast = controller.get();
        waitUntil(() -> text(forecast.getWindow().getDecorView(), R.id.weather_location).equals("深圳"));
        assertEquals("26°C", text(forecast.getWindow().getDecorView(), R.id.weather_temperature));
        assertEquals("晴", text(forecast.getWindow().getDecorView(), R.id.weather_type));
        SubWeatherView third = forecast.findViewById(R.id.weather_week_3);
        // getValue runs 1 (Monday) to 7 (Sunday) and is used to build the resource name. A
        // Wednesday, for example, looks up week_3.
        int week = java.time.LocalDate.now().plusDays(3).getDayOfWeek().getValue();
        assertEquals(forecast.getString(forecast.getResources().getIdentifier("week_" + week, "string", forecast.getPackageName())),
                text(third, R.id.tv_weather_week));
        assertEquals("24°C", text(third, R.id.tv_weather_temperature));

        // weather_button starts the picker. Its intent is kept so the result can be returned
        // against it later.
        forecast.findViewById(R.id.weather_button).performClick();
        Intent pick = shadowOf(forecast).getNextStartedActivity();
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, pick).setup().get();
        FrameLayout container = area.findViewById(R.id.area_container);
        // The picker is the first child of area_container, and it opens on the stored area.
        MultipleTextWheelPicker picker = (MultipleTextWheelPicker) container.getChildAt(0);
        assertEquals(List.of("广东", "深圳"), picker.getPickedVal());

        picker.requestFocus();
        // Two DPAD_UP presses move both wheels to 北京. DPAD_CENTER then saves the area, toasts, and
        // finishes the picker with RESULT_OK.
        area.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        area.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(List.of("北京", "北京"), picker.getPickedVal());
        area.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("设置地区成功", ShadowToast.getTextOfLatestToast());
        assertTrue(area.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        assertEquals("北京", IntentUtils.getAreaInfo(area).getCity());

        // Returning the result to the forecast makes it reload for the new city, 北京 at 3°C.
        shadowOf(forecast).receiveResult(pick, Activity.RESULT_OK, null);
        waitUntil(() -> text(forecast.getWindow().getDecorView(), R.id.weather_location).equals("北京"));
        assertEquals("3°C", text(forecast.getWindow().getDecorView(), R.id.weather_temperature));
    }

    @Test
    public void thePickerStartsAtTheStoredCityBesideOneOfTheSameFirstCharacter() {
        // The picker must land on the stored city exactly, even when another city next to it
        // shares its first character.
        IntentUtils.setAreaInfo(TestHost.app(), "广东", "汕尾");
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class).setup().get();
        FrameLayout container = area.findViewById(R.id.area_container);
        assertEquals(List.of("广东", "汕尾"), ((MultipleTextWheelPicker) container.getChildAt(0)).getPickedVal());
    }

    @Test
    public void withNoStoredAreaThePickerIsNotShown() {
        // With no stored area, the container gets no picker.
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class).setup().get();
        FrameLayout container = area.findViewById(R.id.area_container);
        assertEquals(0, container.getChildCount());
        assertNotNull(area);
    }
}
