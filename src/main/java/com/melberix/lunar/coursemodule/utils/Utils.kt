/*
 * Converts dp to pixels with the display density, reads the screen size in pixels, and writes
 * debug log lines only when a compile-time flag is on. It also flattens a course step parser and
 * one step into a string map for reporting. Three lookups turn an integer step type code into a
 * label, each with its own label set and fallback. The functions keep no state between calls.
 */
package com.melberix.lunar.coursemodule.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log

import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunarb2c.R

/**
 * Multiplies by density and adds 0.5 before truncating, so positive results round to the nearest
 * pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.0, which returns 28.
 */
fun dp2px(context: Context, dpValue: Float): Int {
    val scale: Float = context.resources.displayMetrics.density
    val px = dpValue * scale
    return (px + 0.5f).toInt()
}

/**
 * Without this JvmName, the extension and the top-level dp2px(Context, Float) would compile to the
 * same static JVM signature and clash.
 */
@JvmName("dp2pxOf")
fun Context.dp2px(dpValue: Float): Int = dp2px(this, dpValue)

val Context.screenWidth: Int
    get() {
        val dm: DisplayMetrics = resources.displayMetrics
        return dm.widthPixels
    }

val Context.screenHeight: Int
    get() {
        val dm: DisplayMetrics = resources.displayMetrics
        return dm.heightPixels
    }

/**
 * Takes the larger side, so the value stays the same whether the device is in portrait or
 * landscape.
 */
val Context.maxScreenSize: Int
    get() = maxOf(screenWidth, screenHeight)

/**
 * The extension property already compiles to a JVM getter named getMaxScreenSize(Context), so this
 * function needs a different JVM name.
 */
@JvmName("maxScreenSizeOf")
fun getMaxScreenSize(context: Context): Int = context.maxScreenSize

/**
 * While DEBUG is false, log() does nothing; setting it to true sends messages to Log.e under the
 * tag "CourseStep".
 */
val DEBUG = false
fun log(msg: String) {
    if (DEBUG) {
        Log.e("CourseStep", msg)
    }
}

val containerId = R.id.step_id_top

/**
 * Returns an empty map when the parser is null. Otherwise every key is always present, and any
 * missing source value becomes an empty string rather than being left out.
 */
fun getReportMap(
    courseStepParser: ICourseStepParser?,
    stepData: NormalDetailStep?,
): HashMap<String, String> {

    return if (courseStepParser == null) hashMapOf()
    else {

// 目前没有步骤ID了，只有元素ID了

        val packageBean = courseStepParser.courseItem
        val detailBean = courseStepParser.staticLink
        // A null stepData makes this lookup and the key step lookup use an empty id.
        val material = courseStepParser.getMaterial(stepData?.id ?: "")
        val stepNavy = courseStepParser.stepFinder?.findLastPointStepData(stepData?.id ?: "")
        // The element_* and step_* keys carry the same values. key_point is "true" only when
        // isKeyPoint() returns exactly 1.
        hashMapOf(
            "link_id" to (detailBean?.id?.toString() ?: ""),
            "link_name" to if (courseStepParser.courseDetailLink?.isFromHomework == true) "作品" else (detailBean?.name ?: ""),
            "is_complete" to (detailBean?.isComplete?.toString() ?: ""),
            "element_id" to (stepData?.id ?: ""),
            "step_id" to (stepData?.id ?: ""),
            "element_name" to (stepData?.name ?: ""),
            "step_name" to (stepData?.name ?: ""),
            "element_type" to "${stepData?.type ?: ""}",
            "step_type" to "${stepData?.type ?: ""}",
            "key_point" to ((stepData?.isKeyPoint() == 1).toString()),
            "pid" to "qqS6LDmI",
            "package_id" to "${packageBean?.packageId ?: ""}",
            "package_name" to (packageBean?.packageName ?: ""),
            "term_id" to (packageBean?.termId?.toString() ?: ""),
            "term_name" to "${packageBean?.termName ?: ""}",
            "course_id" to "${packageBean?.courseId ?: ""}",
            "course_name" to "${packageBean?.courseName ?: ""}",
            "material_id" to (material?.first ?: ""),
            "material_name" to (material?.second ?: ""),
            "key_step_id" to (stepNavy?.id ?: ""),
            "key_step_name" to (stepNavy?.name ?: ""),
            "package_attribute" to "${courseStepParser.dynamicCourse?.packageAttribute ?: ""}",
        )
    }
}


/**
 * A null or unlisted code gives "UNKNOWN". For example, 14 falls through here, but mappingNewType
 * maps it.
 */
fun Int?.mappingType(): String {
    return when (this) {
        1 -> "Normal Video"
        10 -> "Ctrl Video"
        8 -> "Interact Video"
        12 -> "PYTHON"
        17 -> "KN"
        4 -> "Kids"
        6 -> "NEMO"
        7 -> "H5"
        19 -> "TART"
        9 -> "H5 Question"
        18 -> "BOX"
        11 -> "图片步骤"
        15 -> "机器人"
        23 -> "图片作业"
        22 -> "周测"
        24 -> "AI"

        else -> "UNKNOWN"
    }
}

/**
 * Code 22 is not listed here, so it returns "unknown", while mappingType labels it.
 */
fun Int?.mappingNewType(): String {
    return when (this) {
        1 -> "Normal Video"
        10 -> "Ctrl Video"
        8 -> "Interact Video"
        12 -> "python"
        17 -> "kn"
        4 -> "kids"
        6 -> "nemo"
        7 -> "H5"
        19 -> "tart"
        9 -> "H5 Question"
        14 -> "H5 QUESTION"
        18 -> "box"
        11 -> "photograph"
        15 -> "机器人"
        23 -> "photo_work"
        24 -> "ai"
        else -> "unknown"
    }
}

/**
 * Unlisted codes fall back to their own number, so 30 gives "30". Only null gives "unknown".
 */
fun Int?.mappingMaiDianType(): String {
    return when (this) {
        24 -> "ai"
        1 -> "普通视频"
        10 -> "智令"
        8 -> "交互视频"
        9 -> "答题步骤"
        12 -> "python"
        17 -> "KN"
        4 -> "kids"
        6 -> "nemo"
        7 -> "H5"
        19 -> "C++"
        14 -> "小火箭答题"
        22 -> "课中答题"
        18 -> "box"
        23 -> "照片作业"
        11 -> "图片"
        15 -> "Robot"
        else -> this?.toString() ?: "unknown"
    }
}
