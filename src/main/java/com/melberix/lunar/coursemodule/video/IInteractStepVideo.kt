/*
 * Extends the video step contract with seeking to a step's video by id.
 */
package com.melberix.lunar.coursemodule.video

interface IInteractStepVideo : IVideoStep{
    fun seekToStepVideo(stepId: String)
}
