package com.melberix.lunar.bean

/**
 * 环节作品详情（新课程）：编程作品、拍照作品与老师点评。
 */
data class WorkDetailV2Response(
    val workDetail: WorkRecordsDetailBean? = null,
    val photoWorkDetail: PhotoWorkDetailBean? = null,
    val comment: String? = null
) {
    /** 拍照作品：照片、批改状态与所在步骤 */
    data class PhotoWorkDetailBean(
        val photoUrls: List<String>? = null,
        val status: Int? = null,
        val stepId: String? = null
    )
}
