package com.sellelin.neptun.app;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its context for the classes that have none of their own, then loads
 * the stored session before any screen starts.
 */
public class NeptunApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PreferencesUtil.loadPreferences();
    }

    public static Context getContext() {
        return context;
    }
}
