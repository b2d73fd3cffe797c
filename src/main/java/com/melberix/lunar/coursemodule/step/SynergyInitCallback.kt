/*
 * Callback that ignores the received BcmInfoBean and calls reloadBcm(true) on the fragment.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.team.bean.BcmInfoBean

class SynergyInitCallback(private val fragment: CSNemoFragment) : (BcmInfoBean) -> Unit {
    override fun invoke(bcmInfo: BcmInfoBean) {
        fragment.reloadBcm(true)
    }
}
