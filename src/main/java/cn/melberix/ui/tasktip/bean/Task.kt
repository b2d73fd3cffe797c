/*
 * Lets the shared player treat a task like any other VideoInfo by mapping the task video fields
 * onto the video url and cover. Parcelize writes only constructor properties, so any play progress
 * held in VideoInfo is lost when a task is parcelled.
 */
package cn.melberix.ui.tasktip.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 任务：描述文字和音频、图片、视频素材，字段与课程数据中的 taskV2 一致
 */
@Parcelize
data class Task(
    val contentType: Int? = null,
    val taskVideoMaterialUrl: String? = null,
    val taskVideoMaterialCoverUrl: String? = null,
    val taskAudioMaterialUrl: String? = null,
    val taskImgMaterialUrl: String? = null,
    val taskDescribe: String? = null
) : VideoInfo(), Parcelable {
    override val videoUrl: String? get() = taskVideoMaterialUrl
    override val videoCoverUrl: String? get() = taskVideoMaterialCoverUrl
}
