package com.melberix.lunar.coursemodule.utils

/**
 * 引导气泡箭头所在的一侧
 */
enum class GuideArrowSide { LEFT, TOP, RIGHT, BOTTOM }
