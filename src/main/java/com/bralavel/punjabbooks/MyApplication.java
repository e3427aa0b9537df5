/*
 * Reads assets/settings.json once when the process starts into a static JSONObject. Every screen
 * goes through decrypt to map a literal key to its configured value.
 */
package com.bralavel.punjabbooks;

import android.app.Application;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the settings shipped in assets/settings.json, which give the value of each endpoint and
 * password literal used by the screens.
 */
public class MyApplication extends Application {

    /**
     * Starts empty, so decrypt returns the key itself if the file is missing, unreadable or not
     * valid JSON.
     */
    static JSONObject settings = new JSONObject();

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("settings.json")) {
            // The \A delimiter makes next() return the whole stream as one token. An empty file
            // throws at next(), and settings stays empty.
            settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value that the settings give for this literal, or the literal itself when they give none.
     */
    public static String decrypt(String value) {
        return settings.optString(value, value);
    }
}
