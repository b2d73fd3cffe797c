/*
 * Decides how a submit proceeds from idx: 3 either submits straight away or first asks for
 * confirmation, and any other value shows the already-submitted popup. Each popup's answer goes to
 * HandleSubmitConfirmedHandler or HandleSubmitDefaultHandler, which carry the same callBack
 * onward.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.ui.CreationPopHelper

/**
 * 处理首次提交回调
 */
class HandleSubmitFirstCommitHandler(
    private val needShowConfirmPopWhenFirstCommit: Boolean,
    private val robotFragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?,
) : Function1<Int, Unit> {
    override fun invoke(idx: Int) {
        if (idx == 3) {
            if (!needShowConfirmPopWhenFirstCommit) {
                robotFragment.realSubmitWork(callBack)
            } else {
                if (!robotFragment.isVisible) {
                    // Returns without calling callBack, so when the fragment is hidden the caller
                    // gets no result.
                    return
                }
                robotFragment.creationPopHelper?.showConfirmWhenFirstSubmitWork(
                    HandleSubmitConfirmedHandler(
                        robotFragment, callBack
                    )
                ) ?: kotlin.run {
                    // When the chain yields null, as when creationPopHelper is null, the caller is
                    // told false instead of being left waiting.
                    callBack?.invoke(false)
                }
            }
        } else {
            robotFragment.creationPopHelper?.showConfirmWhenAlreadySubmitWork(
                HandleSubmitDefaultHandler(
                    robotFragment, callBack
                )
            ) ?: kotlin.run {
                callBack?.invoke(false)
            }
        }
    }
}
