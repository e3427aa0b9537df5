/*
 * Keeps each setting under its own fixed key in the app's private "punjabbooks" SharedPreferences
 * file, with one typed getter or setter per key. Setters write through edit().apply(), which
 * updates the in-memory values at once and saves to disk in the background, so a getter called
 * right after a setter already sees the new value. String getters return an empty string, and the
 * others zero or false, for a key that was never written. getApiKey is the exception: it falls
 * back to a string resource, which is why the context is kept.
 */
package com.bralavel.punjabbooks.utill;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralavel.punjabbooks.R;

/**
 * The app's stored settings: ad ids, launch count, versions and download urls from the launch
 * settings, the selected book and night mode.
 */
public class Prefs {

    /**
     * getSharedPreferences hands back the same shared object for the same file name within a
     * process, so separate Prefs instances see each other's writes.
     */
    private final SharedPreferences preferences;
    private final Context context;

    public Prefs(Context context) {
        this.context = context;
        // The tests open this same file name directly, so renaming it or a key silently splits the
        // stored settings.
        preferences = context.getSharedPreferences("punjabbooks", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Takes no argument: it always stores the same fixed ad unit id under "ads1" and overwrites
     * whatever was there.
     */
    public void setAds1() {
        put("ads1", "ca-app-pub-3940256099942544/1033173712");
    }

    public String getAds1() {
        return preferences.getString("ads1", "");
    }

    public void setAds2() {
        put("ads2", "ca-app-pub-3940256099942544/6300978111");
    }

    public String getAds2() {
        return preferences.getString("ads2", "");
    }

    /**
     * Only ever writes true; nothing in this class clears or reads the flag.
     */
    public void setAdsTest() {
        preferences.edit().putBoolean("adsTest", true).apply();
    }

    public int getAppCount() {
        return preferences.getInt("appCount", 0);
    }

    /**
     * Stores the given value as is, so any increment is up to the caller.
     */
    public void setAppCount(int count) {
        preferences.edit().putInt("appCount", count).apply();
    }

    public void setAppVersion(float version) {
        preferences.edit().putFloat("appVersion", version).apply();
    }

    public void setMinVersion(float version) {
        preferences.edit().putFloat("minVersion", version).apply();
    }

    public void setCurVersion(float version) {
        preferences.edit().putFloat("curVersion", version).apply();
    }

    public void setDownloadUrl1(String url) {
        put("downloadUrl1", url);
    }

    public void setDownloadUrl2(String url) {
        put("downloadUrl2", url);
    }

    public void setDownloadUrl3(String url) {
        put("downloadUrl3", url);
    }

    public String getDownloadUrl1() {
        return preferences.getString("downloadUrl1", "");
    }

    public String getDownloadUrl2() {
        return preferences.getString("downloadUrl2", "");
    }

    public String getDownloadUrl3() {
        return preferences.getString("downloadUrl3", "");
    }

    public void setAuth(String auth) {
        put("auth", auth);
    }

    public void setType(int type) {
        preferences.edit().putInt("type", type).apply();
    }

    public String getBookId() {
        return preferences.getString("bookId", "");
    }

    public void setBookId(String bookId) {
        put("bookId", bookId);
    }

    public boolean getNightMode() {
        return preferences.getBoolean("nightMode", false);
    }

    public void setNightMode(boolean nightMode) {
        preferences.edit().putBoolean("nightMode", nightMode).apply();
    }

    /**
     * Falls back to the api_key string resource until an "apiKey" entry is stored.
     */
    public String getApiKey() {
        return preferences.getString("apiKey", context.getString(R.string.api_key));
    }
}
