/*
 * Screen-selection view model whose callback and observer are vals fixed at null, with isPad fixed
 * at false.
 */
package com.dranorel.creativecenter.vm

import com.dranorel.creativecenter.callback.ObserverAction

/**
 * 屏幕选取的业务逻辑vm
 */
class ScreenSelectVM {
    val callBack: CallBack? = null
    val observerAction: ObserverAction? = null
    val isPad = false
    interface CallBack {

    }
}
