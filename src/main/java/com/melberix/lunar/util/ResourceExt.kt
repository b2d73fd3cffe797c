/*
 * Top-level shortcuts that look up colors, strings, drawables and dimensions through the
 * application context from MainApplication, so callers need no Context; the Int extensions forward
 * to the same functions.
 */
package com.melberix.lunar.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.melberix.lunar.MainApplication

fun color(resId: Int): Int{
    return ContextCompat.getColor(context, resId)
}

fun string(resId:Int):String{
    return res.getString(resId)
}

fun string(resId: Int,vararg formatArgs:Any):String{
    return res.getString(resId, *formatArgs)
}

fun drawable(resId: Int): Drawable?{
    return ContextCompat.getDrawable(context,resId)
}

fun dimen(resId: Int): Int{
    // getDimensionPixelOffset truncates the pixel value to an integer instead of rounding it.
    return res.getDimensionPixelOffset(resId)
}

/** R.dimen.dp_16.dimen(), R.color.x.color(), R.string.x.string(): the same as dimen/color/string(resId). */
@JvmName("dimenOf")
fun Int.dimen(): Int = dimen(this)

@JvmName("colorOf")
fun Int.color(): Int = color(this)

@JvmName("stringOf")
fun Int.string(): String = string(this)

private val res:Resources
    get(){
        return context.resources
    }

private val context: Context
    get(){
        return MainApplication.context
    }
