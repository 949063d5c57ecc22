/*
 * Builds the home repository from a remote source and a local source. The remote source wraps a
 * Retrofit-created service for the home-page API, and each source is obtained through its class's
 * getInstance.
 */
package com.sydelix.wallpaperlauncher.app;

import com.sydelix.wallpaperlauncher.data.HomeRepository;
import com.sydelix.wallpaperlauncher.data.source.http.HttpDataSourceImpl;
import com.sydelix.wallpaperlauncher.data.source.http.service.HomePageApiService;
import com.sydelix.wallpaperlauncher.data.source.local.LocalDataSourceImpl;
import com.sydelix.wallpaperlauncher.utils.RetrofitClient;

public class Injection {

    public static HomeRepository provideRepository() {
        return HomeRepository.getInstance(HttpDataSourceImpl.getInstance(RetrofitClient.getInstance().create(HomePageApiService.class)), LocalDataSourceImpl.getInstance());
    }
}
