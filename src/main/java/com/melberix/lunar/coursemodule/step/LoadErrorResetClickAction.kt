/*
 * After a reset, shows a success toast whose wording depends on whether the fragment supports the
 * engineer course.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastNormal

class LoadErrorResetClickAction(private val fragment: CSNemoFragment) : Function0<Unit> {
    override fun invoke() {
        toastNormal(if (fragment.isSupportEngineerCourse()) "程序重置成功" else "作品重置成功")
    }
}
