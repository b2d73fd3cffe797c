package com.melberix.lunar.sdk.screenrecorder.guide

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 取本 context 所属 Activity 范围的 ViewModel（与页内 fragment 的 activityViewModels 是同一个实例）；
 * 找不到 Activity 时为 null。
 */
inline fun <reified T : ViewModel> Context.createViewModel(): T? {
    var ctx: Context? = this
    while (ctx != null && ctx !is ViewModelStoreOwner) {
        ctx = (ctx as? ContextWrapper)?.baseContext
    }
    return (ctx as? ViewModelStoreOwner)?.let { ViewModelProvider(it).get(T::class.java) }
}
