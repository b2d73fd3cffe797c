/*
 * Handles the answer to the already-submitted prompt: true resubmits through realSubmitWork, and
 * false saves and publishes with SaveType.DEFAULT. callBack is passed on in both cases.
 */
package com.melberix.lunar.fragment

class AlreadySubmitConfirmCallback(
    private val fragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(doAction: Boolean) {
        if (doAction) {
            fragment.realSubmitWork(callBack)
        } else {
            fragment.realSaveWorkAndPublish(RobotFragment.SaveType.DEFAULT, callBack)
        }
    }
}
