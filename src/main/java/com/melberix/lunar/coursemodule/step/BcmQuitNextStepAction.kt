package com.melberix.lunar.coursemodule.step

/**
 * Runs after the quit menu's local save (shouldGoNextStep is cleared first, so the save does not
 * advance): the link is closed whether or not the save succeeded.
 */
class BcmQuitNextStepAction(private val fragment: CSNemoFragment) : (Boolean) -> Unit {
    override fun invoke(saved: Boolean) {
        fragment.finishLink()
    }
}
