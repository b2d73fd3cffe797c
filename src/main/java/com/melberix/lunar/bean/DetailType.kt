/*
 * Integer codes telling a nemo course apart from an interactive video course.
 */
package com.melberix.lunar.bean

object DetailType {
    //nemo课程
    const val NEMO_COURSE = 1
    //互动课程
    const val INTERACTIVE_VIDEO = 2
}
