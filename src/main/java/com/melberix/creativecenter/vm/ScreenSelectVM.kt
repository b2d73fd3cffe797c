/*
 * Bundles a pad flag, an optional observer and a callback exposing clickScreen.
 */
package com.melberix.creativecenter.vm

import com.dranorel.creativecenter.callback.ObserverAction

/**
 * 选择全屏，还是竖屏
 */
class ScreenSelectVM(val isPad: Boolean, val observerAction: ObserverAction?, val callBack: CallBack) {


    interface CallBack {
        fun clickScreen()
    }
}
