package com.melberix.lunar.coursemodule.utils.audio

import cn.melberix.cv.imview.entity.event.AudioOccupyEvent
import cn.melberix.cv.imview.entity.event.ClickVideoEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**其他音视频开始播放时停止侧边栏任务的音频*/
class AudioManager(
    private val iToolsMediaApi: IToolsMediaApi?
) {

    /**
     * Subscribes on construction, so both handlers start receiving events from the default bus at
     * once, until release.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 音频被占用时停止侧边栏任务的音频
     */
    @Subscribe
    fun onAudioOccupyEvent(event: AudioOccupyEvent) {
        stopSidebarTaskMedia()
    }

    /**视频点击时停止侧边栏任务的音频*/
    @Subscribe
    fun onClickAudioEvent(event: ClickVideoEvent) {
        stopSidebarTaskMedia()
    }

    /** 页面销毁时取消订阅，不再持有媒体接口 */
    fun release() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Does nothing when no media API is given.
     */
    fun stopSidebarTaskMedia() {
        iToolsMediaApi?.stopSidebarTaskMedia()
    }
}
