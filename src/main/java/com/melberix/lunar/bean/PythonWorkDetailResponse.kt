package com.melberix.lunar.bean

/**
 * Python 云作品详情：作品名与作品内容（复制作品时原样转成 JSON 再保存）。
 */
data class PythonWorkDetailResponse(val work_name: String? = null, val content: Any? = null)
