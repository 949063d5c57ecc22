/*
 * Implements the remote contract by delegating each call to the Retrofit service. The only thing
 * it adds is a fixed content type on the recommendation query. It is a lazily created process-wide
 * singleton, and the first getInstance call fixes its service.
 */
package com.sydelix.wallpaperlauncher.data.source.http;

import com.sydelix.wallpaperlauncher.data.source.HttpDataSource;
import com.sydelix.wallpaperlauncher.data.source.http.service.HomePageApiService;
import com.sydelix.wallpaperlauncher.entity.DownloadResult;
import com.sydelix.wallpaperlauncher.entity.RecommendAppResult;
import com.sydelix.wallpaperlauncher.entity.WeatherAllResult;
import com.sydelix.wallpaperlauncher.entity.WeatherResult;

import io.reactivex.Observable;

public class HttpDataSourceImpl implements HttpDataSource {
    private static volatile HttpDataSourceImpl INSTANCE = null;
    /**
     * Set once in the constructor and never replaced, even if getInstance is later called with a
     * different service.
     */
    private HomePageApiService apiService;

    /**
     * Double-checked creation: the volatile field plus the second check inside the lock keep two
     * threads from building separate instances.
     */
    public static HttpDataSourceImpl getInstance(HomePageApiService apiService) {
        if (INSTANCE == null) {
            synchronized (HttpDataSourceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpDataSourceImpl(apiService);
                }
            }
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    private HttpDataSourceImpl(HomePageApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public Observable<RecommendAppResult> requestRecommendAppResult(String sn, String region, String city) {
        // The contentType query is always "projector"; callers of this data source cannot choose
        // another value.
        return apiService.requestRecommendAppResult(sn, region, city, "projector");
    }

    @Override
    public Observable<WeatherResult> getWeather(String region, String city) {
        return apiService.getWeather(region, city);
    }

    @Override
    public Observable<DownloadResult> getDownloadList(String sn) {
        return apiService.getDownloadList(sn);
    }

    @Override
    public Observable<WeatherAllResult> getAllWeather(String region, String city) {
        return apiService.getAllWeather(region, city);
    }

}
