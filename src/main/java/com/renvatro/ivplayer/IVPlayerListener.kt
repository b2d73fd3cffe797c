package com.renvatro.ivplayer

import com.renvatro.comment.model.EventCallback
import com.renvatro.comment.model.PlayerCtrlAction

/**
 * 互动视频播放器的回调。
 */
interface IVPlayerListener {
    /** 播放器给宿主的自定义通知（例如 miniprogram:小程序id:路径） */
    fun onCustomNotify(msg: String?)

    /** 控制栏显示状态：visible / hide */
    fun onPlayerCtrlStatusChanged(value: String?)

    fun onViewClick(viewName: String?)

    /** 事件组件执行了功能 */
    fun onEventCallback(event: EventCallback?)

    /** 用户在控制栏上的操作 */
    fun onPlayerCtrlActionCallback(action: PlayerCtrlAction?)

    /** 播放状态：readied（加载后首次可播）/ playing / paused / buffering / ended / error */
    fun onStateChanged(state: String?)

    fun onError(error: String?)
}
