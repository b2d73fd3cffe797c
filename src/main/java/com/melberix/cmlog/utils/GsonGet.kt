package com.melberix.cmlog.utils

import com.google.gson.Gson

/**
 * FileName: GsonGet.kt
 * Profile: 公共gson
 */
object GsonGet {
    /**
     * A single Gson instance is shared by every caller of get().
     */
    private val gson: Gson = Gson()
    fun get(): Gson {
        return gson
    }
}
