/*
 * Static helpers shared by the screens: a connectivity check, a timestamp in a fixed format, and
 * the headers for authenticated API calls. All of them reach the app through NeptunApp's context
 * or PreferencesUtil, so none needs a Context argument.
 */
package com.sellelin.neptun.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellelin.neptun.app.NeptunApp;
import com.sellelin.neptun.app.PreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Constants {

    public static boolean isNetworkAvailable() {
        // With no active network, getActiveNetworkInfo() returns null, and this returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) NeptunApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getCurrentTimeStamp() {
        // Locale.US keeps the digits Western, for example "2026-01-15 09:05:00", whatever the
        // device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The headers every request but login sends: the stored access token and JSON.
     */
    public static Map<String, String> getHttpHeaderMap() {
        // A new map is built on each call, so a caller may change it freely. The tests replace
        // Authorization with an older token this way.
        Map<String, String> headers = new HashMap<>();
        // Holds the value that LoginActivity stored, for example "Bearer abc".
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        return headers;
    }
}
