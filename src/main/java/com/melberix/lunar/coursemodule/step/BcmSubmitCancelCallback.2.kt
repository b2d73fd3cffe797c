package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

/**
 * BCM 提交取消动作的具名类型实现。
 */
internal class BcmSubmitCancelCallback(
    private val csPythonFragment: CSPythonFragment
) : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        // A null result is treated as a failed save.
        if (result != null) {
            // Report the unlock before advancing with next.
            csPythonFragment.reportStepUnlock(csPythonFragment)
            csPythonFragment.next("Nemo")
        } else {
            // 保存失败时提示
            toastError(R.string.save_fail)
        }
    }
}
