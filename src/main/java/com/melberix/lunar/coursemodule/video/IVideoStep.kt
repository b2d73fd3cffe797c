/*
 * Contract for a playable video step: speed, seeking, play toggling, time queries and state.
 */
package com.melberix.lunar.coursemodule.video

interface IVideoStep {
    fun setPlaySpeed(speed: Float)
    fun getCurVideoStatus(): IVideoControlStatus?

    fun getCurrentTime(): Long?

    fun getTotalTime(): Long?

    fun clickBackIcon()

    fun seekToTime(position: Long)

    fun togglePlay()
}
