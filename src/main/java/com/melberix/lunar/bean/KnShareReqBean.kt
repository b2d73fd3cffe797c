package com.melberix.lunar.bean

/**
 * 保存分享来的 KN 作品：名称、副标题与附加数据。
 */
data class KnShareReqBean(val name: String?, val subName: String?, val extra: String?)
