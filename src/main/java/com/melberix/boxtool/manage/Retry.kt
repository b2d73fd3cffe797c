package com.melberix.boxtool.manage

import android.os.Handler
import android.os.Looper

/**
 * 一秒后在主线程再次执行请求；扩展在 Any 上，在请求回调里调用时先于 Observable.retry 被选中
 */
fun Any.retry(block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, 1_000)
}
