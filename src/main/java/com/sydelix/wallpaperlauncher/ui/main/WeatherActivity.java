/*
 * Shows the current weather and up to three more forecast entries for the area that IntentUtils
 * holds, fetched from the repository through RxJava. onCreate binds the views and loads data for
 * the saved area. The focused button opens AreaActivity for a result, and a RESULT_OK reply
 * reloads the data for the newly saved area. Entry 0 fills the main panel and entries 1 to 3 fill
 * the three SubWeatherViews; views with no entry keep whatever they already showed.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.forest.bigdatasdk.area.AreaInfo;
import com.sky.shadowui.widget.URelativeLayout;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.entity.WeatherAllInfo;
import com.sydelix.wallpaperlauncher.entity.WeatherAllResult;
import com.sydelix.wallpaperlauncher.entity.WeatherCasts;
import com.sydelix.wallpaperlauncher.ui.view.SubWeatherView;
import com.sydelix.wallpaperlauncher.ui.view.WeatherView;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;
import com.sydelix.wallpaperlauncher.utils.SkyToast;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import me.goldze.mvvmhabit.utils.RxUtils;

public class WeatherActivity extends Activity {

    private static final String TAG = "WeatherActivity";


    private TextView temperatureView;
    private ImageView weatherIcon;
    private TextView typeView;
    private TextView windView;
    private TextView windPowerView;
    private TextView cityView;
    private SubWeatherView weekView1;
    private SubWeatherView weekView2;
    private SubWeatherView weekView3;

    /**
     * The only control on the screen; it takes focus in onCreate and absorbs D-pad moves.
     */
    private URelativeLayout button;

    /**
     * Holds the subscription so onDestroy can dispose it and stop delivery to an observer that
     * touches this activity's views.
     */
    private Disposable weatherDisposable;


    public static void start(Context context) {
        Intent starter = new Intent(context, WeatherActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        temperatureView = findViewById(R.id.weather_temperature);
        weatherIcon = findViewById(R.id.weather_icon);
        typeView = findViewById(R.id.weather_type);
        windView = findViewById(R.id.weather_wind_direction);
        windPowerView = findViewById(R.id.weather_wind_power);
        cityView = findViewById(R.id.weather_location);
        weekView1 = findViewById(R.id.weather_week_1);
        weekView2 = findViewById(R.id.weather_week_2);
        weekView3 = findViewById(R.id.weather_week_3);

        button = findViewById(R.id.weather_button);
        // D-pad arrow presses are consumed and answered with a shake in the pressed direction, so
        // focus never leaves the button. Other keys and key-up events return false and get normal
        // handling, so the centre key still reaches the click listener.
        button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        button.shake(View.FOCUS_UP);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        button.shake(View.FOCUS_DOWN);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        button.shake(View.FOCUS_LEFT);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        button.shake(View.FOCUS_RIGHT);
                        return true;
                    }
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WeatherActivity.this, AreaActivity.class);
                // Request code 0 is never checked in onActivityResult; only the result code
                // matters there.
                startActivityForResult(intent, 0);
            }
        });
        button.requestFocus();

        // The area is read through IntentUtils rather than from the launch intent, so startup and
        // reloads after an area change use the same lookup.
        AreaInfo areaInfo = IntentUtils.getAreaInfo(this);
        initData(areaInfo);
    }


    /**
     * A result is applied only when it is non-null and its code is 0; any other code is ignored
     * with no message. A failure prints the stack trace and shows the network-error toast.
     */
    private void initData(AreaInfo areaInfo) {

        // Each call overwrites the field, so onDestroy disposes only the newest subscription.
        weatherDisposable = Injection.provideRepository().getAllWeather(areaInfo.getRegion(), areaInfo.getCity())
                .compose(RxUtils.schedulersTransformer())            //线程调度
                .compose(RxUtils.exceptionTransformer())                //网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeWith(new DisposableObserver<WeatherAllResult>() {
                    @Override
                    public void onNext(WeatherAllResult weatherAllResult) {
                        if(weatherAllResult!=null&&weatherAllResult.getCode()==0){
                            setWeatherInfo(weatherAllResult.getData());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        SkyToast.showToast(WeatherActivity.this, R.string.show_net_error);
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills the views by index from the forecast list. With two entries, for example, only the
     * main panel and weekView1 change, and weekView2 and weekView3 keep their earlier content. A
     * null list changes nothing.
     */
    private void setWeatherInfo(WeatherAllInfo weatherAllInfo) {
        if(weatherAllInfo.weatherCasts!=null){
            if(weatherAllInfo.weatherCasts.size()>0){
                WeatherCasts casts = weatherAllInfo.getWeatherCasts().get(0);
                temperatureView.setText(casts.getTemperature());
                // WeatherView.getWeatherIcon maps the weather type of the entry to a drawable.
                weatherIcon.setImageResource(WeatherView.getWeatherIcon(casts.getWeatherType()));
                typeView.setText(casts.getWeather());
                // The wind labels join fixed text with the values; a wind power of 3 is shown as
                // 3级.
                windView.setText("风向："+casts.getWinddirection());
                windPowerView.setText(casts.getWindpower()+"级");
                cityView.setText(weatherAllInfo.getCity());
            }
            if(weatherAllInfo.weatherCasts.size()>1){
                WeatherCasts casts = weatherAllInfo.getWeatherCasts().get(1);
                weekView1.setWeatherInfo(casts);
            }
            if(weatherAllInfo.weatherCasts.size()>2){
                WeatherCasts casts = weatherAllInfo.getWeatherCasts().get(2);
                weekView2.setWeatherInfo(casts);
            }
            if(weatherAllInfo.weatherCasts.size()>3){
                WeatherCasts casts = weatherAllInfo.getWeatherCasts().get(3);
                weekView3.setWeatherInfo(casts);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply reloads the data, whatever the request code; a cancelled
        // AreaActivity leaves the current data on screen.
        if(resultCode== Activity.RESULT_OK){
            //区域切换
            AreaInfo areaInfo = IntentUtils.getAreaInfo(this);
            initData(areaInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // weatherDisposable is assigned by initData during onCreate, so it is set by the time this
        // runs.
        weatherDisposable.dispose();
    }
}
