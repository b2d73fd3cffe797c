package com.melberix.lunar.data

/**
 * Trailing fields have defaults so callers may omit them. learningPhase defaults to 1.
 */
data class CertificateBean(
    val ranking: Int,//排名
    val type: Int,//课程id
    val subType: Int,//课程id
    val courseIndex: Int,//课程级序
    val time: Long,//授课时间
    val ceremonyTitle: String? = null,//群名称
    val ceremonyAddress: String? = null,//集体对象地址
    private val shareH5Url: String? = null,//活动APPmenu跳转
    val learningPhase: Int = 1,//是否 中级课程
)
