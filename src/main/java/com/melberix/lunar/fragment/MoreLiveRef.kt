/*
 * Passes a possibly null packageId to moreLive. The receiver must be a MineCourseFragment.
 */
package com.melberix.lunar.fragment

/** 对 [MineCourseFragment.moreLive] 的函数引用 */
class MoreLiveRef(private val receiver: Any?) : (String?) -> Unit {
    override fun invoke(packageId: String?) {
        (receiver as MineCourseFragment).moreLive(packageId)
    }
}
