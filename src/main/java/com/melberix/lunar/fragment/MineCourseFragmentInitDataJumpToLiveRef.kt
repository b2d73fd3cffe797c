/*
 * Function object that passes a chosen live item to the fragment's jumpToLive, for use wherever a
 * (CourseLiveBean.NewLiveItem) -> Unit is expected.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.CourseLiveBean

private class MineCourseFragmentInitDataJumpToLiveRef(private val receiver: MineCourseFragment) : (CourseLiveBean.NewLiveItem) -> Unit {
    override fun invoke(item: CourseLiveBean.NewLiveItem) {
        receiver.jumpToLive(item)
    }
}
