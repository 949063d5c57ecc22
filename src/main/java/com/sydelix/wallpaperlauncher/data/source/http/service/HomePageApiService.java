/*
 * Retrofit description of the four GET endpoints behind the home screen. Each method's parameters
 * become URL query parameters under their @Query names, and results arrive as RxJava Observables.
 */
package com.sydelix.wallpaperlauncher.data.source.http.service;

import com.sydelix.wallpaperlauncher.entity.DownloadResult;
import com.sydelix.wallpaperlauncher.entity.RecommendAppResult;
import com.sydelix.wallpaperlauncher.entity.WeatherAllResult;
import com.sydelix.wallpaperlauncher.entity.WeatherResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomePageApiService {

    /**
     * Paths are relative, so they resolve against the base URL of whichever Retrofit instance
     * creates this service.
     */
    @GET("launcher4.3/api/requestProjectorHomePage")
    Observable<RecommendAppResult> requestRecommendAppResult(@Query("sn") String sn, @Query("region") String region,
                                                             @Query("city") String city, @Query("contentType") String contentType);

    @GET("launcher4.3/api/getWeather")
    Observable<WeatherResult> getWeather(@Query("region") String region, @Query("city") String city);

    @GET("launcher4.3/api/requestLivingBackground")
    Observable<DownloadResult> getDownloadList(@Query("sn") String sn);
    @GET("launcher4.3/api/getAllWeather")
    Observable<WeatherAllResult> getAllWeather(@Query("region") String region, @Query("city") String city);


}
