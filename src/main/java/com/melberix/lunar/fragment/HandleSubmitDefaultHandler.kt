/*
 * Receives the answer from the already-submitted popup: true submits directly, false saves and
 * publishes with SaveType.DEFAULT, and callBack goes to either path.
 */
package com.melberix.lunar.fragment

/**
 * 处理提交作品默认回调
 */
class HandleSubmitDefaultHandler(
    private val robotFragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?,
) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        if (result) {
            robotFragment.realSubmitWork(callBack)
        } else {
            robotFragment.realSaveWorkAndPublish(RobotFragment.SaveType.DEFAULT, callBack)
        }
    }
}
