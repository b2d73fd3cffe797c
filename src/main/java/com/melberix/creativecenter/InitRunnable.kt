/*
 * Runs the fragment's first-stage setup in a fixed order. Views come first, then the side bar,
 * HanshubarVM and screen-select view models, then the keyboard provider and layout, and finally
 * delayInit.
 */
package com.melberix.creativecenter

import com.melberix.creativecenter.utils.CreateConfigManager
import com.melberix.creativecenter.vm.HanshubarVM
import com.melberix.creativecenter.vm.ScreenSelectVM
import com.melberix.creativecenter.vm.SidebarVM

class InitRunnable : Runnable {
    val fragment: NewBcmFragment

    constructor(fragment: NewBcmFragment) {
        this.fragment = fragment
    }

    override fun run() {

        fragment.initWorkDirection()
        fragment.initView()
        fragment.sidebarVM =
            SidebarVM(fragment, CreateConfigManager.getInstance().isPad)
        fragment.hanshubarVM = HanshubarVM(fragment)
        // The screen-select model gets InitScreenSelectCallBack wrapping this runnable, so its
        // screen clicks reach fragment.clickScreen.
        fragment.screenSelectVM = ScreenSelectVM(
            CreateConfigManager.getInstance().isPad,
            fragment.binding?.middle,
            InitScreenSelectCallBack(this)
        )
        // The keyboard height provider is optional and is started only when present.
        if (fragment.keyboardHeightProvider != null)
            fragment.keyboardHeightProvider!!.start()
        fragment.initLayout()
        // delayInit runs last, after the views, view models and layout exist.
        fragment.delayInit()

    }
}
