/*
 * Each check compares Context.packageName with a fixed application id using exact equality, so an
 * id with any suffix does not match.
 */
package com.melberix.utils.util

import android.content.Context

fun Context.isMelberix() : Boolean{
    return this.packageName=="com.melberix.grow"
}

fun Context.isLunar() : Boolean{
    return this.packageName=="com.melberix.lunar"
}

fun Context.isLunarSchool() : Boolean{
    return this.packageName=="com.melberix.lunarb2c"
}
