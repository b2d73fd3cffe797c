/*
 * Does nothing when invoked, so finishing all guides has no effect.
 */
package com.melberix.lunar.coursemodule.step

object CSKNFragmentOnAllGuidesFinished : () -> Unit {
    override fun invoke() {
    }

}
