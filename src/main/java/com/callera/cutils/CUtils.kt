/*
 * Holds one app-wide Context; reading it before assignment throws.
 */
package com.callera.cutils

import android.annotation.SuppressLint
import android.content.Context

object CUtils {
    @SuppressLint("StaticFieldLeak")
    lateinit var cContext: Context
}
