/*
 * Singleton map from string keys to bitmaps with synchronized put and get; get returns null for an
 * unknown key, and nothing here removes an entry, so each bitmap stays referenced until replaced.
 */
package cn.melberix.android.sketch.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递大图（不经 Intent）：如抠图的输入 INPUT_BITMAP 与结果 TRIMMED_BITMAP
 */
public class EditorBitmapCache {
    private static final EditorBitmapCache INSTANCE = new EditorBitmapCache();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static EditorBitmapCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public synchronized Bitmap get(String key) {
        return bitmaps.get(key);
    }
}
