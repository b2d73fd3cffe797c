/*
 * Loads typefaces from app assets and caches them by path. Lookups are synchronized on the cache,
 * and a failed load returns null without caching anything, so a later call tries again.
 */
package com.melberix.baseui.textview

import android.content.Context
import android.graphics.Typeface
import androidx.collection.SimpleArrayMap

object TypefaceHelper {
    private val TYPEFACE_CACHE = SimpleArrayMap<String, Typeface>()

    operator fun get(context: Context, name: String): Typeface? {
        synchronized(TYPEFACE_CACHE) {
            if (!TYPEFACE_CACHE.containsKey(name)) {
                try {
                    val t = Typeface.createFromAsset(context.assets, name)
                    TYPEFACE_CACHE.put(name, t)
                } catch (e: Exception) {
                    return null
                }
            }
            return TYPEFACE_CACHE[name]
        }
    }
}
