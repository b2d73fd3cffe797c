/*
 * Handles the answer to the first-submit prompt: true submits through realSubmitWork, and false
 * saves and publishes with SaveType.SUBMIT. callBack is passed on in both cases.
 */
package com.melberix.lunar.fragment

class FirstSubmitConfirmCallback(
    private val fragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(doAction: Boolean) {
        if (doAction) {
            fragment.realSubmitWork(callBack)
        } else {
            fragment.realSaveWorkAndPublish(RobotFragment.SaveType.SUBMIT, callBack)
        }
    }
}
