/*
 * Sorts items by countDownTime in ascending order. Both arguments must be CourseItem instances, or
 * the cast throws.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.CourseItem

/** 按 countDownTime 升序比较 [CourseItem] */
class CountDownTimeComparator2<T>:Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as CourseItem).countDownTime,
            (b as CourseItem).countDownTime
        )
    }
}
