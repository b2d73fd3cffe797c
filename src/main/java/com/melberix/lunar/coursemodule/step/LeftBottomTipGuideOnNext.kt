/*
 * Invoking it shows the left-bottom tip guide and passes onNext along.
 */
package com.melberix.lunar.coursemodule.step

class LeftBottomTipGuideOnNext(
        private val onNext: () -> Unit
) : () -> Unit {

    override fun invoke() {
        CSPythonFragment.showLeftBottomTipGuideOnNext(onNext)
    }
}
