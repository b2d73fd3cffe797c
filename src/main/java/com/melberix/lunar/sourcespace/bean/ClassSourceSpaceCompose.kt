package com.melberix.lunar.sourcespace.bean

/**
 * 榜单、优秀作品、源码频道三个请求合并后的结果；code_stars 为榜单或作品请求的失败状态码，code 为动态请求的
 */
class ClassSourceSpaceCompose(
    var courseRankListResponse: CourseRankListResponse? = null,
    var classVideoWorkItemList: ArrayList<ClassVideoWorkItem>? = null,
    var classDynamicList: ClassDynamicList? = null,
    var code_stars: String? = null,
    var code: String? = null,
    var error_code: String? = null,
    var error_message: String? = null
)
