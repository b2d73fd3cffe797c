/*
 * Holds integer step-kind codes as compile-time constants; the values jump from 1 to 6.
 */
package com.melberix.lunar.bean

object StepType {
    const val STEP_UN_SUPPORT = 0                 //暂不支持
    const val STEP_NORMAL = 1
    const val STEP_NEMO = 6
    const val STEP_H5 = 7
    const val STEP_INTERACTIVE_VIDEO = 8          //互动视频
    const val STEP_H5_TOPIC = 9                   //H5题目
}
