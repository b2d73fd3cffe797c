package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 打开课程网页（环节网页、学习报告、作品播放等）所需的数据。showHead / showBack / showBottom 控制标题栏、返回键与底部栏；
 * linkType：3 环节、6 学习报告；其余为课程定位与作品信息，供网页内进入创作时使用。
 */
@Parcelize
data class CourseWebBean(
    val url: String? = "",
    val courseType: Int = 0,
    val showHead: Boolean = true,
    val showBack: Boolean = true,
    val showBottom: Boolean = false,
    val linkType: Int = 0,
    val linkName: String = "",
    val courseName: String? = "",
    val courseId: Long = 0,
    val packageId: Long = 0,
    val packageName: String? = "",
    val termId: Long = 0,
    val linkId: Long = 0,
    val wasDone: Boolean = false,
    val editorType: Int = 1,
    val workId: Long = 0,
    val stepId: String? = "",
    val stepType: Int = 0,
    val bcmUrl: String? = "",
    val taskUrl: String? = "",
    val taskType: Int = 0,
    val workName: String = "",
    val workState: Int = 0,
    val workBcmUrl: String? = "",
    val workPreview: String? = "",
    val toolType: Int = 0,
    val processRecord: String? = "",
    val starNum: Int = 0,
    val completeCourse: Boolean = false,
    val resource: Resource? = null,
    val bcmVersion: String? = "",
    val shareDescription: String? = "",
    val coursePreviewUrl: String? = "",
    val doubleLink: CdDoubleLink? = null,
    val isPopularScience: Boolean? = null,
    val materialId: Long? = null
) : Parcelable {
    /** 编辑器类型 3 为 Kids（橘兔编程） */
    val isKids: Boolean get() = editorType == 3
}
