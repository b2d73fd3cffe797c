/*
 * Orders course items ascending by countDownTime using compareValues, which ranks a null before
 * any non-null value.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.CourseItem

import kotlin.comparisons.compareValues

class MineCourseFragmentPreHandleSortA : Comparator<CourseItem> {
    override fun compare(a: CourseItem, b: CourseItem): Int {
        return compareValues(a.countDownTime, b.countDownTime)
    }
}
