package com.melberix.lunar.event

import com.melberix.lunar.bean.NoProguard

/**
 * 跳转到指定tab
 */
class CourseTabEV(var changeToTab: Int) : NoProguard
