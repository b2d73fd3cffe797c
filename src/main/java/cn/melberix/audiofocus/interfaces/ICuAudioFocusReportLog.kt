/*
 * Contract receiving each audio-focus log event as a string map.
 */
package cn.melberix.audiofocus.interfaces

/**
 * 音频焦点事件日志上报（由App接到自己的日志服务）
 */
interface ICuAudioFocusReportLog {
    fun report(map: Map<String, String>)
}
