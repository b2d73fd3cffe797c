package com.melberix.toolssdk.dsbridge

/**
 * evolving 层对 jsbridge 异步回调的称呼，即 [CompletionHandler]（DWebView 按该类型查找 JS 方法）
 */
typealias CTCompletionHandler<T> = CompletionHandler<T>
