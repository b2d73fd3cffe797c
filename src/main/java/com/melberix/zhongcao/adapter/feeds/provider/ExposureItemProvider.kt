package com.melberix.zhongcao.adapter.feeds.provider

import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * 可曝光的 item：ExposureProviderAdapter 在 item 露出（且未曝光过）时回调 onExposure
 */
abstract class ExposureItemProvider<T> : BaseItemProvider<T>() {
    abstract fun onExposure(item: T, position: Int)
}
