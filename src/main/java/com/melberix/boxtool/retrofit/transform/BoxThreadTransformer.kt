package com.melberix.boxtool.retrofit.transform

import cn.melberix.cv.imview.http.transform.ThreadTransformer

/**
 * 请求在 io 线程执行，结果回到主线程：与 IM 模块的 ThreadTransformer 相同
 */
typealias BoxThreadTransformer<T> = ThreadTransformer<T>
