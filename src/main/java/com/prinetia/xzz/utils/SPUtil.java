/*
 * Wraps SharedPreferences files with one cached instance per file name, opened on the Application
 * from Utils.getApp(). Writes go through save, which either commits synchronously or applies in
 * the background, and the one-argument getters fall back to fixed defaults.
 */
package com.prinetia.xzz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 封装，每个文件名一个实例。取不到值时：String 为 ""，int/long 为 -1，boolean 为 false
 */
public final class SPUtil {
    public static final String NAME_COURSE = "course";
    public static final String KEY_IS_AUTO_PLAY = "key_is_auto_play";
    private static final String DEFAULT_NAME = "xzz_sp";
    /**
     * Instances by file name; only the synchronized getInstance reads or writes it.
     */
    private static final Map<String, SPUtil> INSTANCES = new HashMap<>();

    private final SharedPreferences sp;

    private SPUtil(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    /**
     * The first call for a name creates and stores the instance; later calls return the same
     * object, so all callers share one SharedPreferences.
     */
    public static synchronized SPUtil getInstance(String name) {
        SPUtil sp = INSTANCES.get(name);
        if (sp == null) {
            sp = new SPUtil(name);
            INSTANCES.put(name, sp);
        }
        return sp;
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    /** isCommit 为 true 时同步写入 */
    public void put(String key, String value, boolean isCommit) {
        // commit blocks until the disk write finishes; apply updates memory at once and writes
        // later. The returned success flag is discarded either way.
        save(sp.edit().putString(key, value), isCommit);
    }

    public void put(String key, int value) {
        // int, float, boolean and set writes always use apply.
        save(sp.edit().putInt(key, value), false);
    }

    public void put(String key, long value) {
        put(key, value, false);
    }

    public void put(String key, long value, boolean isCommit) {
        save(sp.edit().putLong(key, value), isCommit);
    }

    public void put(String key, float value) {
        save(sp.edit().putFloat(key, value), false);
    }

    public void put(String key, boolean value) {
        save(sp.edit().putBoolean(key, value), false);
    }

    public void put(String key, Set<String> value) {
        save(sp.edit().putStringSet(key, value), false);
    }

    /**
     * Every put overload and the two-argument remove end here.
     */
    private static void save(SharedPreferences.Editor editor, boolean isCommit) {
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key) {
        // A stored -1 reads the same as a missing key; pass a default when -1 is a real value.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public Set<String> getStringSet(String key) {
        // A missing key gives an empty immutable set.
        return sp.getStringSet(key, Collections.emptySet());
    }

    public void remove(String key) {
        // The one-argument remove and clear always use apply.
        sp.edit().remove(key).apply();
    }

    public void remove(String key, boolean isCommit) {
        save(sp.edit().remove(key), isCommit);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
