/*
 * Receives the answer from the first-submit confirmation popup: true submits the work directly,
 * false saves and publishes it with SaveType.SUBMIT, and callBack is passed through unchanged.
 */
package com.melberix.lunar.fragment

/**
 * 处理提交作品确认回调
 */
class HandleSubmitConfirmedHandler(
    private val robotFragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?,
) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        if (result) {
            robotFragment.realSubmitWork(callBack)
        } else {
            robotFragment.realSaveWorkAndPublish(RobotFragment.SaveType.SUBMIT, callBack)
        }
    }
}
