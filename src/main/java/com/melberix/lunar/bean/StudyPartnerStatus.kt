package com.melberix.lunar.bean

/**
 * 学伴是否显示，以及触发它的阶段（如 IO_CONSOLE）。
 */
data class StudyPartnerStatus(val visible: Boolean, val trigger: String?)
