/*
 * Acts on the camera permission result. When granted, it opens photo coding for the fragment's
 * lesson with a result expected, then closes the quit popup. Otherwise it only shows an error
 * toast.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.photocoding.BcmPhotoCodingActivity
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

class EnterPhotoCodingCallback(private val fragment : InteractFragment) :  (Boolean) -> Unit {
    override fun invoke(check: Boolean) {
        if (check) {
            BcmPhotoCodingActivity.startForResult(fragment.requireActivity(), fragment.lessonInfo)
            fragment.createQuitPopup.dismiss()
        } else {
            toastError(R.string.setting_scan_camera_no_granted)
        }
    }
}
