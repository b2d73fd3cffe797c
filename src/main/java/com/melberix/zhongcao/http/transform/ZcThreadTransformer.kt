package com.melberix.zhongcao.http.transform

import com.melberix.utils.util.CuRxUtils

/**
 * 网络请求线程切换：io 线程请求，主线程回调
 */
typealias ZcThreadTransformer<T> = CuRxUtils.ThreadTransformer<T>
