/*
 * Carries what an entry page needs to open one work. Every field has a default, so a caller sets
 * only what it has.
 */
package com.melberix.lunar.bean

/**
 * termId, courseId and linkId are strings here but Long in PythonCloudWorkRequest.
 */
data class PythonEntryBean(
        val uuid: String? = null,
        //这里用于区分是python作品还是录屏编程作品
        //isScreenRecord == true是录屏编程
        //isScreenRecord == false是python作品
        val isScreenRecord: Boolean = false,
        val workId: String? = null,
        val workUrl: String? = null,
        val workName: String? = null,
        val termId: String? = null,
        val courseId: String? = null,
        val linkId: String? = null,
        val stepId: String? = null,
        val work_source: String? = null,//用于区分作品来源
        val loadingConfig: LoadingConfig? = null,
        val materialId: Long? = null,
        val materialsUrl: String? = null,
        val materialsUrlTypeName: String? = null,
        val titleName: String? = null,//入口页标题
)
