/*
 * Handles photo work. States 0 and 1 both produce the same nemo correcting label. Any other value,
 * including 2, passes to nextHandler, or yields null when none is set.
 */
package com.melberix.lunar.model.chain

import com.melberix.lunar.bean.ComplexStatusBean
import com.melberix.lunar.bean.StatusResultBean
import com.melberix.lunarb2c.R

class PhotoWorkStateHandler : AbstractStatusHandler() {

    private var STATE_UN_COMMENT = 0
    private var STATE_COMMENT = 1
    private var STATE_UN_SUBMIT = 2

    override fun handleStatus(bean: ComplexStatusBean?): StatusResultBean? {
        bean ?: return null
        return if (bean.photoWorkState == STATE_UN_COMMENT || bean.photoWorkState == STATE_COMMENT) {
            StatusResultBean().apply {
                stringRes = R.string.work_correcting_nemo
                textColorRes = R.color.main_color_ff9800
                tintBgColorRes = R.color.main_color_fff7d8
            }
        } else {
            nextHandler?.handleStatus(bean)
        }
    }

    companion object {
        /**
         * The bcm, challenge and video handlers compare this string with packageContentType to
         * suppress their in-review labels.
         */
        val ROBOT_COURSE = "5"
    }
}
