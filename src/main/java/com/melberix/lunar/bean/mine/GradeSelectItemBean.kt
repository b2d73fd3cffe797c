package com.melberix.lunar.bean.mine

import cn.melberix.android.account.bean.GradeInfoVO

/**
 * 年级选择中的一个学段（如小学）及其年级（账号服务返回的年级：grade 为年级编号，desc 为展示文字）。
 */
data class GradeSelectItemBean(val schoolType: String?, val grades: List<GradeInfoVO.Grade>)
