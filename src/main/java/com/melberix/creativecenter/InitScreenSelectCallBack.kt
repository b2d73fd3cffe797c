/*
 * Forwards screen clicks from ScreenSelectVM to the fragment, reading it from the stored
 * InitRunnable at each click.
 */
package com.melberix.creativecenter

import com.melberix.creativecenter.vm.ScreenSelectVM

class InitScreenSelectCallBack : ScreenSelectVM.CallBack {
    private val initRunnable: InitRunnable

    constructor(initRunnable: InitRunnable) {
        this.initRunnable = initRunnable
    }

    override fun clickScreen() {
        initRunnable.fragment.clickScreen()
    }
}
