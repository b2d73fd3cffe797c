/*
 * Wraps a private SharedPreferences file whose keys are suffixed with the current user id, or 0
 * when none is known. Call init first: until then, getters return their defaults and puts are
 * ignored.
 */
package com.melberix.zhongcao.util

import android.content.Context
import android.content.SharedPreferences
import com.melberix.zhongcao.helper.ZcHelper

object ZcPreferences {
    private var pref: SharedPreferences? = null

    fun init(context: Context?) {
        pref = context?.getSharedPreferences("zc_pref", Context.MODE_PRIVATE)
    }

    fun getString(key: String, defaultValue: String): String {
        return pref?.getString(buildUidKey(key), defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return pref?.getBoolean(buildUidKey(key), defValue) ?: defValue
    }

    fun getLong(key: String, defValue: Long): Long {
        return pref?.getLong(buildUidKey(key), defValue) ?: defValue
    }

    fun putString(key: String, value: String) {
        // apply writes to disk asynchronously but updates the in-memory values at once, so the
        // next read sees the new value.
        pref?.edit()?.putString(buildUidKey(key), value)?.apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        pref?.edit()?.putBoolean(buildUidKey(key), value)?.apply()
    }

    fun putLong(key: String, value: Long) {
        pref?.edit()?.putLong(buildUidKey(key), value)?.apply()
    }

    private fun buildUidKey(key: String): String {
        // Example: key "k" for user id 42 is stored as "k_42".
        return "${key}_${ZcHelper.hostConfig?.userId ?: 0}"
    }
}
