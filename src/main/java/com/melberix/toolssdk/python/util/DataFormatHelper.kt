/*
 * Turns a JSON object string into plain Kotlin maps and lists, recursing so nested objects become
 * maps and arrays become lists.
 */
package com.melberix.toolssdk.python.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * 数据格式工具类
 */
object DataFormatHelper {
    /**
     * 格式化json到扩展字段
     */
    fun formatJson2Addition(input: String?): Map<String, Any?> {
        // Null input gives an empty map, and any failure gives an empty map after the stack trace
        // is printed, such as a string that is not a JSON object, like "[1]".
        return try {
            if (input != null) {
                val jo = JSONObject(input)
                val map = mutableMapOf<String, Any?>()
                val keys = jo.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    // For a JSON null, jo[k] returns JSONObject.NULL, which reaches the else
                    // branch and is stored as that marker, not as Kotlin null.
                    val v = jo[k]
                    //解析数组
                    when (v) {
                        is JSONArray -> {
                            map[k] = convertJSONArrayToTypeList(v)
                        }
                        is JSONObject -> {
                            // A nested object is serialised and parsed again by this same method;
                            // for example {"a":{"b":[1,2]}} gives a -> {b -> [1, 2]}.
                            map[k] = formatJson2Addition(v.toString())
                        }
                        else -> {
                            map[k] = v
                        }
                    }
                }
                map
            } else {
                emptyMap()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            emptyMap()
        }
    }

    private fun convertJSONArrayToTypeList(array: JSONArray): List<Any?> {
        if (array.length() == 0) {
            return emptyList()
        }
        // Elements keep their array order, and nested arrays and objects follow the same rules as
        // map values.
        return ArrayList<Any?>(array.length()).apply {
            for (i in 0 until array.length()) {
                val v = array[i]
                when (v) {
                    is JSONArray -> {
                        add(convertJSONArrayToTypeList(v))
                    }
                    is JSONObject -> {
                        add(formatJson2Addition(v.toString()))
                    }
                    else -> {
                        add(v)
                    }
                }
            }
        }
    }
}
