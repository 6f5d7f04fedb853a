package com.fenterel.bi.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenterel.bi.service.location.LocationRecord;

/**
 * App Preferences, persistent some config settings
 */
public final class AppPreferences {
    private static Context appContext = PlbsComApp.getInstance();
    private static SharedPreferences prefs = appContext.getSharedPreferences(
            "com_queue_client_pref_info", Context.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = prefs.edit();

    /**
     * Check if running in app mode
     *
     * @return True if running in app mode
     */
    public static boolean isAppMode() {
        return prefs.getBoolean("AppMode", false);
    }

    // region Device Id

    /**
     * Get device id
     *
     * @return The device id, also called mac address
     */
    public static String getDeviceId() {
        return prefs.getString("DeviceID", "");
    }

    /**
     * Set the device id
     *
     * @param deviceId The device id
     */
    public static void setDeviceId(final String deviceId) {
        if (deviceId != null) {
            editor.putString("DeviceID", deviceId);
            editor.commit();
        }
    }

    // endregion Device Id

    // region Log Upload

    /**
     * Check if need to zip log file
     *
     * @return True if need to zip
     */
    public static boolean isLogNeedZip() {
        return prefs.getBoolean("LogNeedZip", false);
    }

    /**
     * Set that if need to zip
     *
     * @param isNeedZip True if need to zip
     */
    public static void setLogNeedZip(final boolean isNeedZip) {
        editor.putBoolean("LogNeedZip", isNeedZip);
        editor.commit();
    }

    /**
     * Get the log upload time
     *
     * @return The milliseconds of the log upload
     */
    public static long getLogULMils() {
        return prefs.getLong("LogULMils", 0L);
    }

    /**
     * Update the log upload time to now, without committing
     */
    public static void updateLogULMils() {
        editor.putLong("LogULMils", System.currentTimeMillis());
    }

    // endregion Log Upload


    // region User Account

    /**
     * Set the user name
     *
     * @param userName The user's account
     */
    public static void setUserName(final String userName) {
        editor.putString("UserName", userName);
        editor.commit();
    }

    /**
     * Get the user name
     *
     * @return The user's account
     */
    public static String getUserName() {
        return prefs.getString("UserName", "");
    }

    /**
     * Set the password
     *
     * @param password The user password
     */
    public static void setPassword(final String password) {
        editor.putString("Password", password);
        editor.commit();
    }

    /**
     * Get the password
     *
     * @return The user password
     */
    public static String getPassword() {
        return prefs.getString("Password", "");
    }

    /**
     * Set save password
     *
     * @param isSavePswd Whether save the user password or not
     */
    public static void setSavePswd(final boolean isSavePswd) {
        editor.putBoolean("SavePswd", isSavePswd);
        editor.commit();
    }

    /**
     * Gets whether save the user password or not
     *
     * @return The boolean value of is save password
     */
    public static boolean isSavePswd() {
        return prefs.getBoolean("SavePswd", false);
    }

    // endregion User Account

    /**
     * Record the location to persistent store
     *
     * @param location The location record
     */
    public static void saveLocation(final LocationRecord location) {
        editor.putFloat("Lat", (float) location.latitude);
        editor.putFloat("Lng", (float) location.longitude);
        editor.putString("Addr", location.address);
        editor.commit();
    }

    // region Show Image

    public static void setShowThumb(boolean showThumb) {
        editor.putBoolean("ShowThumb", showThumb);
        editor.commit();
    }

    public static boolean isShowThumb() {
        return prefs.getBoolean("ShowThumb", true);
    }

    // endregion Show Image
}
