package com.melberix.lunar.bean

/**
 * 保存分享作品后得到的新作品 id 与名称。
 */
data class KnShareRespBean(val id: String?, val work_name: String?)
