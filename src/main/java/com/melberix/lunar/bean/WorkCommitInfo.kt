package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 提交课程作品：作品、学期、课程、环节与步骤，作品地址、名称、bcm 版本、编辑器版本与封面。
 */
data class WorkCommitInfo(
    val workId: Long,
    val termId: Long,
    val courseId: Long,
    val linkId: Long,
    var stepId: String?,
    val workUrl: String?,
    val workName: String?,
    val bcmVersion: String?,
    val editorVersion: String?,
    val workPreview: String?
) : Serializable {
    /** 作品封面，即 workPreview */
    val workCover: String? get() = workPreview
}
