/*
 * Single entry point for both network and on-device data. Each call is forwarded unchanged to one
 * of two sources. The HTTP source handles recommendations, weather and the background download
 * list. The local source handles stored app entries and asset copies. The repository keeps no
 * state beyond those two sources and is shared process-wide as a lazily created singleton.
 */
package com.sydelix.wallpaperlauncher.data;

import android.content.Context;

import com.sydelix.wallpaperlauncher.data.source.HttpDataSource;
import com.sydelix.wallpaperlauncher.data.source.LocalDataSource;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.entity.DownloadResult;
import com.sydelix.wallpaperlauncher.entity.RecommendAppResult;
import com.sydelix.wallpaperlauncher.entity.WeatherAllResult;
import com.sydelix.wallpaperlauncher.entity.WeatherResult;

import io.reactivex.Observable;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseModel;

public class HomeRepository extends BaseModel implements HttpDataSource, LocalDataSource {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile HomeRepository INSTANCE = null;
    private final HttpDataSource mHttpDataSource;
    private final LocalDataSource mLocalDataSource;

    private HomeRepository(HttpDataSource dataSource, LocalDataSource localDataSource) {
        mHttpDataSource = dataSource;
        mLocalDataSource = localDataSource;
    }

    /**
     * Only the first call builds the instance. Later calls return it and ignore the sources they
     * pass, until destroyInstance clears it. The second null check inside the lock stops two
     * racing threads from each building one.
     */
    public static HomeRepository getInstance(HttpDataSource dataSource, LocalDataSource localDataSource) {
        if (INSTANCE == null) {
            synchronized (HomeRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HomeRepository(dataSource, localDataSource);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * After this, the next getInstance call builds a new repository from whatever sources it is
     * given. References already held elsewhere keep the old one.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void addAppInfo(TbAppInfo tbAppInfo) {
        mLocalDataSource.addAppInfo(tbAppInfo);
    }

    @Override
    public List<TbAppInfo> getAppInfoList() {
        return mLocalDataSource.getAppInfoList();
    }

    @Override
    public void deleteAppInfo(int index) {
        mLocalDataSource.deleteAppInfo(index);
    }

    @Override
    public Observable copyFileListToLocal(Context context, List<String> assetFileList) {
        return mLocalDataSource.copyFileListToLocal(context, assetFileList);
    }

    /**
     * Observables come straight from the HTTP source with no schedulers applied here, so
     * subscribers decide which threads the requests and results use.
     */
    @Override
    public Observable<RecommendAppResult> requestRecommendAppResult(String sn, String region, String city) {
        return mHttpDataSource.requestRecommendAppResult(sn, region, city);
    }

    @Override
    public Observable<WeatherResult> getWeather(String region, String city) {
        return mHttpDataSource.getWeather(region, city);
    }

    @Override
    public Observable<DownloadResult> getDownloadList(String sn) {
        return mHttpDataSource.getDownloadList(sn);
    }

    @Override
    public Observable<WeatherAllResult> getAllWeather(String region, String city) {
        return mHttpDataSource.getAllWeather(region, city);
    }

}
