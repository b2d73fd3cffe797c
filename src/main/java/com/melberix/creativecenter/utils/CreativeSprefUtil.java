/*
 * Persists small settings in the "creative-config" SharedPreferences file: guide-shown flags,
 * create start time, theme material version, MIDI mode, and generic boolean and string values.
 * Every write goes through one lazily created shared editor and is committed synchronously.
 */
package com.melberix.creativecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.melberix.creativecenter.CreativeCenterUtils;

public class CreativeSprefUtil {

    /**
     * Created on first write and reused for all later writes. It always edits "creative-config",
     * even when a caller reads another file through obtain(name).
     */
    private static SharedPreferences.Editor sEditor;

    private static SharedPreferences.Editor getEditor() {
        if (sEditor == null) sEditor = obtain().edit();
        return sEditor;
    }

    private static SharedPreferences obtain() {
        return obtain("creative-config");
    }


    /*
   判断创作引导视频是否显示过
    */
    public static boolean hasShowGuideVideo() {
        return obtain().getBoolean("GUIDE_VIDEO", false);
    }

    public static void showGuideVideo() {
        getEditor().putBoolean("GUIDE_VIDEO", true).commit();
    }

    /*
     重做引导视频是否显示过
     */
    public static boolean hasShowGuideRework() {
        return obtain().getBoolean("GUIDE_REWORK", false);
    }

    public static void showGuideRework() {
        getEditor().putBoolean("GUIDE_REWORK", true).commit();
    }


    /**
     * Opens any named preferences file in private mode. Only reads can target other files this
     * way.
     */
    public static SharedPreferences obtain(String name) {
        return CreativeCenterUtils.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putCreateStartTime(long createStartTime) {
        getEditor().putLong("create_time", createStartTime).commit();
    }

    public static long getCreateStartTime() {
        // With no stored value, this returns the current uptime, so an unset start time looks like
        // it began now.
        return obtain().getLong("create_time", SystemClock.uptimeMillis());
    }


    public static void putThemeVersion(int version) {
        getEditor().putInt("theme_material_version", version).commit();
    }

    public static int getThemeVersion() {
        // -1 signals that no theme version has been stored yet.
        return obtain().getInt("theme_material_version", -1);
    }

    public static void putMidiMode(int version) {
        getEditor().putInt("midi_mode", version).commit();
    }

    public static int getMidiMode() {
        // Defaults to 1 when no MIDI mode has been saved.
        return obtain().getInt("midi_mode", 1);
    }

    public static boolean isThemeSuccessShowed() {
        return obtain().getBoolean("is_theme_success", false);
    }

    public static void showThemeSuccess() {
        getEditor().putBoolean("is_theme_success", true).commit();
    }

    public static boolean isThemeGuideShowed() {
        return obtain().getBoolean("is_theme_guide_show", false);
    }

    public static void showThemeGuide() {
        getEditor().putBoolean("is_theme_guide_show", true).commit();
    }


    public static boolean getValue(String key, boolean defaultValue) {
        return obtain().getBoolean(key, defaultValue);
    }

    public static String getValue(String key, String defaultValue) {
        return obtain().getString(key, defaultValue);
    }

    public static void putValue(String key, boolean defaultValue) {
        getEditor().putBoolean(key, defaultValue).commit();
    }


    public static void putValue(String key, String value) {
        getEditor().putString(key, value).commit();
    }

}
