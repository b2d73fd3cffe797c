/*
 * View model base that collects Rx disposables into a CompositeDisposable, created on first add,
 * and clears them in onCleared. It can also register itself with EventBus for its lifetime.
 */
package com.melberix.lunar.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * viewModel基类
 */
open class BaseViewModel : ViewModel() {
    var mCompositeDisposable: CompositeDisposable? = null
    override fun onCleared() {
        if (isNeedRegisterEventBus) {
            EventBus.getDefault().unregister(this)
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
        }
    }

    open fun addDisposable(disposable: Disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(disposable)
    }

    /**
     * 子類重寫并且返回true 就会讲this 注册到eventBus中
     *
     * @return false 不需要注册eventBus
     */
    open val isNeedRegisterEventBus: Boolean
        get() = false

    /**
     * Runs in the base constructor, so an override of isNeedRegisterEventBus must not depend on
     * subclass fields, which are still unset here.
     */
    init {
        if (isNeedRegisterEventBus) {
            EventBus.getDefault().register(this)
        }
    }
}
