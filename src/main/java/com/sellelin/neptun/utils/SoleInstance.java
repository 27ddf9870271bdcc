/*
 * Both getters are synchronized on the class, so threads calling at the same time share one
 * instance and never build two. The database is a Room file named "neptun_db" under the
 * application context. The API client is Retrofit with the RxJava2 adapter, so ApiService calls
 * return Singles that the screens subscribe to, and Gson converts the JSON bodies. The tests set
 * appDatabase back to null by reflection so that each test reopens the database.
 */
package com.sellelin.neptun.utils;

import androidx.room.Room;

import com.sellelin.neptun.R;
import com.sellelin.neptun.api_service.ApiService;
import com.sellelin.neptun.app.NeptunApp;
import com.sellelin.neptun.database.AppDatabase;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one local database and the one API client of the app, made on first use.
 */
public class SoleInstance {
    private static AppDatabase appDatabase;
    private static ApiService apiService;

    public static synchronized AppDatabase getAppDatabase() {
        if (appDatabase == null) {
            // No main-thread queries are allowed on this builder, so queries must be subscribed on
            // a background scheduler.
            appDatabase = Room.databaseBuilder(NeptunApp.getContext(), AppDatabase.class, "neptun_db").build();
        }
        return appDatabase;
    }

    /**
     * The base URL is the setting base_url (res/values/config.xml).
     */
    public static synchronized ApiService getApiServiceInstance() {
        if (apiService == null) {
            // The base URL is read once, on the first call. A later change to the resource has no
            // effect until the process restarts.
            apiService = new Retrofit.Builder()
                    .baseUrl(NeptunApp.getContext().getString(R.string.base_url))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
