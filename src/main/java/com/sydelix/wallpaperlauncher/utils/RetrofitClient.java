/*
 * Provides one shared Retrofit with twenty-second connect and read timeouts, and services are
 * created from it through create. The base URL is read once, inside the double-checked
 * getInstance, and gets a trailing slash if it lacks one.
 */
package com.sydelix.wallpaperlauncher.utils;

import com.forest.bigdatasdk.util.SystemUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the launcher API, with Gson and RxJava 2. The base URL is the system property
 * ro.stb.launcher.url, read when the client is first built.
 */
public class RetrofitClient {
    private static final String KEY_BASE_URL = "ro.stb.launcher.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";
    private static final int TIMEOUT_SECONDS = 20;
    /**
     * Volatile so that a thread seeing it non-null also sees the fully built Retrofit.
     */
    private static volatile RetrofitClient INSTANCE;

    private final Retrofit retrofit;

    private RetrofitClient(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitClient.class) {
                if (INSTANCE == null) {
                    String baseUrl = SystemUtil.getSystemProperties(KEY_BASE_URL, DEFAULT_BASE_URL);
                    // Retrofit rejects a base URL whose path does not end in a slash, so a value
                    // ending in api becomes api/.
                    INSTANCE = new RetrofitClient(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each call builds a new proxy for the interface, and all of them share the one OkHttp client.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
