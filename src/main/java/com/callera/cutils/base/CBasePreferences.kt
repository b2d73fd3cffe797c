/*
 * Stores and reads Int and Boolean values in a private SharedPreferences file named by fileName,
 * looking the file up again from the context on every call.
 */
package com.callera.cutils.base

import android.content.Context
import android.content.SharedPreferences

open class CBasePreferences(private val fileName: String, private val cContext: Context) {

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    open fun setInt(key: String, value: Int): Boolean =
        getEditor(cContext).putInt(key, value).commit()


    /**
     * Returns defaultValue when the key is absent.
     */
    open fun getInt(key: String, defaultValue: Int) =
        getSharedPreferences(cContext).getInt(key, defaultValue)


    open fun setBoolean(key: String, value: Boolean): Boolean =
        getEditor(cContext).putBoolean(key, value).commit()


    open fun getBoolean(key: String, defaultValue: Boolean) =
        getSharedPreferences(cContext).getBoolean(key, defaultValue)

    private fun getEditor(context: Context): SharedPreferences.Editor =
        getSharedPreferences(context = context).edit()

    private fun getSharedPreferences(context: Context) =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}
