package com.melberix.lunar.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

/** 对 [MineCourseFragment.moreLive] 的函数引用 */
class MoreLiveRef(owner: Any?) : FunctionReferenceImpl(
    1,
    owner,
    MineCourseFragment::class.java,
    "moreLive",
    "moreLive(Ljava/lang/String;)V",
    0
), (String?) -> Unit {
    /**
     * A null packageId is passed through unchanged; the receiver must be a MineCourseFragment.
     */
    override fun invoke(packageId: String?) {
        (receiver as MineCourseFragment).moreLive(packageId)
    }
}
