/*
 * Turns a numeric remote video state into an availability answer of true, false or null
 * (undecided), and adds two checks for confirming availability from a rendered frame.
 */
package com.melberix.rtcsdk.engine

object AgoraRemoteVideoAvailabilityPolicy {

    // Returns null for states this policy does not decide on.
    fun resolve(
        state: Int,
        availableOnState2: Boolean,
        availableOnState3: Boolean,
        forceUnavailable: Boolean
    ): Boolean? {
        // The force flag overrides every state, including unknown states that would otherwise
        // return null.
        if (forceUnavailable) {
            return false
        }
        return when (state) {
            0, 4 -> false
            1 -> false
            2 -> availableOnState2
            3 -> availableOnState3
            else -> null
        }
    }

    fun canConfirmAvailableFromRenderedFrame(state: Int?): Boolean {
        return state == 2
    }

    fun hasRenderableFrame(frameWidth: Int): Boolean {
        return frameWidth > 0
    }
}
