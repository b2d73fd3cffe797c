/*
 * Lets pages share one player. A page attaches it to a container with a control component, starts
 * it with a VideoInfo, and then pauses, resumes, saves status or detaches it, and the tag
 * arguments identify the calling page. isSaveStatus defaults to true and tags default to null.
 */
package cn.melberix.ui.tasktip.core.api

import android.view.ViewGroup

import cn.melberix.ui.tasktip.bean.VideoInfo

import com.melberix.mediaplayer.controller.IControlComponent

/**
 * 一个播放器在多个视频容器间共用：attach 到容器后播放，tag 区分是哪个页面在暂停/恢复
 */
interface VideoViewController {
    fun attach(container: ViewGroup, component: IControlComponent)

    fun startPlay(videoInfo: VideoInfo?, isSaveStatus: Boolean = true, tag: String? = null)

    fun resume(currentVideoTag: String? = null)

    fun pause(currentVideoTag: String? = null)

    fun savePlayStatus()

    /** 播放器是否正在播放 */
    fun isPlaying(): Boolean

    /** 暂停/恢复最近一次 startPlay 的页面的视频（来电等外部打断时用） */
    fun pauseCurrent()

    fun resumeCurrent()

    /** container 为空时无条件释放 */
    fun detach(container: ViewGroup? = null)
}
