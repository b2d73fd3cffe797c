package com.melberix.lunar.bean.mine

/**
 * 年级选择弹窗的数据。
 */
data class GradeSelectBean(val items: List<GradeSelectItemBean>)
