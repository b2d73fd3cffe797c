package com.melberix.lunar.bean.mine

/**
 * 年级选择中的一个学段（如小学）及其年级。
 */
data class GradeSelectItemBean(val schoolType: String?, val grades: List<Grade>) {
    /** grade 为年级编号，desc 为展示文字 */
    data class Grade(val grade: Int? = null, val desc: String? = null)
}
