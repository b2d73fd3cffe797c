/*
 * Completion callback for the guide audio that does nothing when invoked.
 */
package com.melberix.lunar.sdk.screenrecorder

internal object PlayGuideAudioDone : () -> Unit {

    override fun invoke() {
    }
}
