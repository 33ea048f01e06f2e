package com.solnebex.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.solnebex.db.SettingsStore;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client of the app. Its base URL is the setting "ApiBaseUrl"; when that
 * setting changes, the next getInstance builds a new client for it.
 */
public class ApiClient {

    private static ApiClient instance;

    private final String baseUrl;
    private final ApiService apiService;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                // Callbacks run on the main thread, as on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized ApiClient getInstance(Context context) {
        String url = new SettingsStore().getApiBaseUrl(context);
        if (instance == null || !instance.baseUrl.equals(url))
            instance = new ApiClient(url);
        return instance;
    }

    public static ApiClient getClient(Context context) {
        return getInstance(context);
    }

    public ApiService getApiService() {
        return apiService;
    }

    public ApiService getService() {
        return getApiService();
    }

    public ApiService getApi() {
        return getApiService();
    }
}
