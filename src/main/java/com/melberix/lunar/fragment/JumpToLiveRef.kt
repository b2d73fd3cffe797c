/*
 * Callback that hands a live item to jumpToLive. The receiver must be a MineCourseFragment, or the
 * cast throws.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.CourseLiveBean

/** 对 [MineCourseFragment.jumpToLive] 的函数引用 */
class JumpToLiveRef(private val receiver: Any?) : (CourseLiveBean.NewLiveItem) -> Unit {

    override fun invoke(item: CourseLiveBean.NewLiveItem) {
        (receiver as MineCourseFragment).jumpToLive(item)
    }
}
