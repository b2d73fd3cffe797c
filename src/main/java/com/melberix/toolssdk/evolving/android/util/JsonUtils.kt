/*
 * Shares one Gson instance for decoding bridge messages and encoding JSON.
 */
package com.melberix.toolssdk.evolving.android.util

import com.google.gson.Gson
import org.json.JSONObject

object JsonUtils {
    val gson = Gson()


    fun <T> jsBridgeJson2Data(msg: Any, clazz: Class<T>): T? {
        // Input that is not a JSONObject casts to null and becomes the text "null", which Gson
        // decodes as null.
        return gson.fromJson((msg as? JSONObject).toString(), clazz)
    }

    fun toJson(src: Any): String = gson.toJson(src)
}
