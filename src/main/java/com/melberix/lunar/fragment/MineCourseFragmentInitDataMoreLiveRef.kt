/*
 * Forwards a nullable string to the fragment's moreLive, passing null through unchanged.
 */
package com.melberix.lunar.fragment

private class MineCourseFragmentInitDataMoreLiveRef(private val receiver: MineCourseFragment) : (String?) -> Unit {
    override fun invoke(value: String?) {
        receiver.moreLive(value)
    }
}
