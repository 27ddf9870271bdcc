/*
 * Keeps the login flag, the access token and the user details in static fields that are mirrored
 * to the default SharedPreferences. Setters update the field and write it through with apply().
 * Getters read only the fields, so loadPreferences must run before they return stored values. The
 * user is stored as Gson JSON and rebuilt when loaded. logout wipes everything and opens the login
 * screen.
 */
package com.sellelin.neptun.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sellelin.neptun.api_service.Model.UserDetailsResponse;
import com.sellelin.neptun.login_logout.LoginActivity;

public class PreferencesUtil {
    private static boolean loggedIn;
    private static String accessToken;

    private static UserDetailsResponse user = null;
    /**
     * Created when the class is first used, so NeptunApp's context must already be available at
     * that point.
     */
    private static SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(NeptunApp.getContext());

    static void loadPreferences() {
        loggedIn = preferences.getBoolean("loggedIn", false);
        // When no JSON is stored, Gson is given null and user stays null.
        user = new Gson().fromJson(preferences.getString("user_entity", null), UserDetailsResponse.class);
        // NF is the value returned when no token has been saved.
        accessToken = preferences.getString("access_token", "NF");
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        PreferencesUtil.loggedIn = loggedIn;
        preferences.edit().putBoolean("loggedIn", PreferencesUtil.loggedIn).apply();
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        PreferencesUtil.accessToken = accessToken;
        preferences.edit().putBoolean("loggedIn", PreferencesUtil.loggedIn).apply();
        preferences.edit().putString("access_token", accessToken).apply();
    }


    public static void setUsers(UserDetailsResponse user) {
        PreferencesUtil.user = user;
        preferences.edit().putString("user_entity", new Gson().toJson(user)).apply();
    }

    public static UserDetailsResponse getUsers() {
        return user;
    }


    /**
     * apply() updates the in-memory preferences at once, so loadPreferences then reads the cleared
     * state: loggedIn false, user null, token NF.
     */
    public static void clearPrefs() {
        preferences.edit().putBoolean("loggedIn", false).apply();
        preferences.edit().clear().apply();
        loadPreferences();
    }

    public static void logout() {
        clearPrefs();
        // The application context has no task of its own, so the login screen needs a new one.
        NeptunApp.getContext().startActivity(new Intent(NeptunApp.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }


}
