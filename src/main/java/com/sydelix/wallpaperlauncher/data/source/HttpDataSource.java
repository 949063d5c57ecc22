/*
 * Contract for the remote calls: recommended content for a device serial, current and full weather
 * for a region and city, and a serial's background download list, each returned as an RxJava
 * Observable.
 */
package com.sydelix.wallpaperlauncher.data.source;

import com.sydelix.wallpaperlauncher.entity.DownloadResult;
import com.sydelix.wallpaperlauncher.entity.RecommendAppResult;
import com.sydelix.wallpaperlauncher.entity.WeatherAllResult;
import com.sydelix.wallpaperlauncher.entity.WeatherResult;

import io.reactivex.Observable;

public interface HttpDataSource {
    Observable<RecommendAppResult> requestRecommendAppResult(String sn, String region, String city);
    Observable<WeatherResult> getWeather(String region, String city);
    Observable<DownloadResult> getDownloadList(String sn);
    Observable<WeatherAllResult> getAllWeather(String region, String city);
}
