/*
 * Top-level shortcuts map each toast kind onto an RxToast type code: success 0, error 1, normal 2,
 * warn 3. The Long and isLong variants choose LENGTH_LONG. The file also holds a reflection patch
 * that RxToast applies to each toast before showing it.
 */
@file:JvmName("RxToastKt")

package com.melberix.lunar.util

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast

import java.lang.reflect.Field

fun toastSuccess(resId: Int) {
    RxToast.showToast(resId, 0)
}

fun toastSuccess(text: String?) {
    RxToast.showToast(text, 0)
}

fun toastError(text: String?) {
    RxToast.showToast(text, 1)
}

fun toastError(resId: Int) {
    RxToast.showToast(resId, 1)
}

/**
 * Int.toastSuccess() would compile to the same static toastSuccess(int) as the function above, so
 * the extensions need a JvmName; the String? and Int forms can share one because their parameter
 * types differ.
 */
@JvmName("toastSuccessOf")
fun String?.toastSuccess() = toastSuccess(this)

@JvmName("toastSuccessOf")
fun Int.toastSuccess() = toastSuccess(this)

@JvmName("toastErrorOf")
fun String?.toastError() = toastError(this)

@JvmName("toastErrorOf")
fun Int.toastError() = toastError(this)

fun toastErrorLong(resId: Int) {
    RxToast.showToast(resId, 1, Toast.LENGTH_LONG)
}

fun toastNormal(text: String?) {
    RxToast.showToast(text, 2)
}

fun toastNormalLong(text: String?) {
    RxToast.showToast(text, 2, Toast.LENGTH_LONG)
}

fun toastNormal(resId: Int) {
    RxToast.showToast(resId, 2)
}

fun toastWarn(text: String?) {
    RxToast.showToast(text, 3)
}

fun toastWarn(resId: Int) {
    RxToast.showToast(resId, 3)
}

/** isLong: 长时显示 */
fun toastWarn(text: String?, isLong: Boolean) {
    RxToast.showToast(text, 3, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}

fun toastWarn(resId: Int, isLong: Boolean) {
    RxToast.showToast(resId, 3, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}

fun toastSuccess(text: String?, isLong: Boolean) {
    RxToast.showToast(text, 0, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}

/**
 * Acts only on API 23 and 25: reads Toast's private mTN field, takes its mHandler and installs a
 * main-looper Handler that forwards each message to the old one and catches anything thrown. If a
 * field is missing or access is refused, the exception is printed and the toast is left unchanged.
 */
@SuppressLint("DiscouragedPrivateApi", "SoonBlockedPrivateApi")
fun fixToastErrorOnAndroid7(toast: Toast?) {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
        try {
            val field = Toast::class.java.getDeclaredField("mTN")
            field.isAccessible = true
            val mTN = field[toast]
            val mHandlerField: Field = field.type.getDeclaredField("mHandler")
            mHandlerField.isAccessible = true
            val mHandler = mHandlerField[mTN] as? Handler
            // mHandler is captured before the field is replaced, so the wrapper forwards to the
            // original handler rather than to itself.
            mHandlerField[mTN] = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    try {
                        mHandler?.handleMessage(msg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

}
