/*
 * Click support for the feeds title area that turns on optimized click mode. Callers hand it
 * subscriptions through addDisposable, and it keeps them in a CompositeDisposable for its
 * lifetime.
 */
package com.melberix.lunar.sourcespace.support

import com.tmall.wireless.tangram.support.SimpleClickSupport
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 点击事件处理
 */
class SsFeedsTitleClickSupport : SimpleClickSupport() {
    private val mCompositeDisposable: CompositeDisposable

    init {
        // 初始化CompositeDisposable
        mCompositeDisposable = CompositeDisposable()
        // 开启Click优化模式
        setOptimizedMode(true)
    }

    fun addDisposable(d: Disposable) {
        mCompositeDisposable.add(d)
    }
}
