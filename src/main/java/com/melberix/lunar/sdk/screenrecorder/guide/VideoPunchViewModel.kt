/*
 * Holds the state shared by one activity's guide pages: a registry of page media, course and link
 * ids, a recording check and the playback progress. Pages register in onViewCreated and unregister
 * in onDestroyView. The host pauses them through stopPlaybackExcept or stopAllPlayback, which call
 * stopPlaybackFromTabSwitch. Fragments push progress through updateProgress, and that value also
 * supplies the default progress for click reports.
 */
package com.melberix.lunar.sdk.screenrecorder.guide

import androidx.lifecycle.ViewModel
import com.melberix.lunar.util.sensors.SensorsCustomReport
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 引导页共享状态 ViewModel
 */
class VideoPunchViewModel : ViewModel() {

    /**
     * A copy-on-write list lets the stop methods iterate a snapshot while pages register or
     * unregister.
     */
    private val pageMediaList =
        java.util.concurrent.CopyOnWriteArrayList<VideoPunchGuidePageMedia>()

    /** 课程 ID */
    var courseId: Long = 0

    /** 链接 ID */
    var linkId: Long = 0

    /** 当前是否正在录制 */
    var isRecordingSupplier: (() -> Boolean)? = null

    /** 播放进度 */
    private val _progressFlow = MutableStateFlow(0f)
    val progressFlow = _progressFlow.asStateFlow()

    /** 注册一页 fragment */
    internal fun registerMedia(fragment: VideoPunchGuidePageMedia) {
        // Duplicate check, so each page is paused at most once per stop call.
        if (!pageMediaList.contains(fragment)) {
            pageMediaList.add(fragment)
        }
    }

    /** 反注册一页 */
    internal fun unregisterMedia(fragment: VideoPunchGuidePageMedia) {
        pageMediaList.remove(fragment)
    }

    /** 暂停除指定页以外的其它页媒体 */
    fun stopPlaybackExcept(index: Int) {
        // Every page whose index matches is left playing, so if two pages share an index, neither
        // is paused.
        pageMediaList.forEach { fragment ->
            if (fragment.adapterPageIndex != index) {
                // 其它页 暂停播放
                fragment.stopPlaybackFromTabSwitch()
            }
        }
    }

    /** 停止所有页媒体 */
    fun stopAllPlayback() {
        pageMediaList.forEach { it.stopPlaybackFromTabSwitch() }
    }

    /**
     * 教程视频点击事件上报
     */
    fun reportHomeworkVideoGuidanceClick(guideClickType: String, progress: Int = (progressFlow.value * 100).toInt()) {
        // The default progress turns the 0 to 1 fraction into a percent, so 0.25 becomes 25; the
        // status is "during" only when the supplier exists and returns true, and "before"
        // otherwise.
        SensorsCustomReport.reportHomeworkVideoGuidanceClick(
            courseId,
            progress,
            guideClickType,
            if (isRecordingSupplier?.invoke() == true) "during" else "before"
        )
    }

    /**
     * 教程视频异常事件上报
     */
    fun reportHomeworkVideoGuidanceError(guideErrorResource: String) {
        SensorsCustomReport.reportHomeworkVideoGuidanceError(
            courseId,
            guideErrorResource
        )
    }

    fun updateProgress(progress: Float) {
        _progressFlow.value = progress
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the page references when the activity's view model is cleared.
        pageMediaList.clear()
    }
}
