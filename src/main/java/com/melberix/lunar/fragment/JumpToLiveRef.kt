package com.melberix.lunar.fragment

import com.melberix.lunar.bean.CourseLiveBean
import kotlin.jvm.internal.FunctionReferenceImpl

/** 对 [MineCourseFragment.jumpToLive] 的函数引用 */
class JumpToLiveRef(owner: Any?) : FunctionReferenceImpl(
    1,
    owner,
    MineCourseFragment::class.java,
    "jumpToLive",
    "jumpToLive(Lcom/melberix/lunar/bean/CourseLiveBean\$NewLiveItem;)V",
    0
), (CourseLiveBean.NewLiveItem) -> Unit {

    /**
     * The receiver is the owner passed to the constructor; the cast throws unless it is a
     * MineCourseFragment.
     */
    override fun invoke(item: CourseLiveBean.NewLiveItem) {
        (receiver as MineCourseFragment).jumpToLive(item)
    }
}
