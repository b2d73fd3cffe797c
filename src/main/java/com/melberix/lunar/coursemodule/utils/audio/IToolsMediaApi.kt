/*
 * Declares the hook AudioManager calls to stop sidebar task audio.
 */
package com.melberix.lunar.coursemodule.utils.audio

interface IToolsMediaApi {

    /**
     * 暂停对应任务下的音频
     */
    fun stopSidebarTaskMedia()

}
