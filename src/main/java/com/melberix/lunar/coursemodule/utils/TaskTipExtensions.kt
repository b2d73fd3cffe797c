/*
 * Extension helpers on NormalDetailStep pick the detail object that matches the step's numeric
 * type, and from it read the task, the tips, the material id and an editor label.
 * getTipUnlockPreKey puts the user, the step id and getMaterialIdKey into one key prefix.
 * checkUnlocked adds a tip's seq to that prefix to read a stored boolean, and hasUnUnlockTips runs
 * checkUnlocked over getCourseTips. Every when block handles the same seven type codes, so adding
 * a type means updating them all together.
 */
package com.melberix.lunar.coursemodule.utils

import cn.melberix.core.CuKV
import cn.melberix.ui.tasktip.core.TaskTipsController

import com.melberix.lunar.bean.course.CourseTask
import com.melberix.lunar.bean.course.CourseTip
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.util.MelbeRixHelper

/**
 * Returns true only for the seven handled type codes whose detail holds a task or a tip list. An
 * empty tip list still counts, because only nulls are tested.
 */
fun NormalDetailStep?.isTaskTipConfigured(): Boolean {
    this ?: return false
    val taskV2: CourseTask?
    val tips: List<CourseTip>?
    when (type) {
        4 -> {
            taskV2 = kidsDetail?.taskV2
            tips = kidsDetail?.tipsV2List
        }

        6 -> {
            taskV2 = nemoDetail?.taskV2
            tips = nemoDetail?.tipsV2List
        }

        12 -> {
            taskV2 = pythonDetail?.taskV2
            tips = pythonDetail?.tipsV2List
        }

        15 -> {
            taskV2 = robotDetail?.taskV2
            tips = robotDetail?.tipsV2List
        }

        17 -> {
            taskV2 = kittenNDetail?.taskV2
            tips = kittenNDetail?.tipsV2List
        }


        19 -> {
            taskV2 = cppDetail?.taskV2
            tips = cppDetail?.tipsV2List
        }

        24 -> {
            taskV2 = aiCreationDetail?.taskV2
            tips = aiCreationDetail?.tipsV2List
        }

        else -> return false
    }
    // True if either value is non-null; for example, type 6 with a nemoDetail that has tips but no
    // taskV2 gives true.
    return !(taskV2 == null && tips == null)
}

/**
 * Unknown types map to an empty string, and that value still reaches the report calls that use it.
 */
fun NormalDetailStep.getEditorType(): String {
    val editorType = when (type) {
        4 -> "kids"
        12 -> "python"
        6 -> "nemo"
        19 -> "tart"
        15 -> "robot"
        17 -> "KN"
        24 -> "AI"
        else -> ""
    }
    return editorType
}

/**
 * The kids and AI creation ids are converted with toLong, and the others are returned as they are.
 * The result is null for a null step, an unknown type or any missing link in the chain.
 */
fun NormalDetailStep?.getMaterialIdKey(): Long? {
    this ?: return null
    return when (type) {
        4 -> this.kidsDetail?.kidsContent?.materialId?.toLong()
        12 -> this.pythonDetail?.pythonContent?.materialId
        6 -> this.nemoDetail?.bcmContent?.materialId
        19 -> this.cppDetail?.bcmContent?.materialId
        15 -> this.robotDetail?.robotContent?.materialId
        17 -> this.kittenNDetail?.bcmContent?.materialId
        24 -> this.aiCreationDetail?.materialId?.toLong()
        else -> null
    }
}

fun NormalDetailStep?.getTipUnlockPreKey(): String {
    // Builds userId_stepId_materialId, and a null step or a missing material id leaves that
    // segment empty; for example, user 7, step 3 and no material give 7_3_.
    return "${MelbeRixHelper.userId}_${this?.id ?: ""}_${this?.getMaterialIdKey() ?: ""}"
}


fun NormalDetailStep?.getCourseTips(): List<CourseTip>? {
    this ?: return null
    return when (type) {
        4 -> kidsDetail?.tipsV2List
        12 -> pythonDetail?.tipsV2List
        6 -> nemoDetail?.tipsV2List
        19 -> cppDetail?.tipsV2List
        15 -> robotDetail?.tipsV2List
        17 -> kittenNDetail?.tipsV2List
        24 -> aiCreationDetail?.tipsV2List
        else -> null
    }
}
/**
 * step data has un-unlocked tips
 */
fun NormalDetailStep?.hasUnUnlockTips(): Boolean {
    this ?: return false
    val tips = this.getCourseTips() ?: return false
    for (tip in tips) {
        // Stops at the first tip still locked, so the result is true as soon as one is found.
        if (checkUnlocked(tip).not()) {
            return true
        }
    }
    return false
}

/**
 * A tip counts as unlocked unless its triggerType is 2 and no true flag is stored for the prefix
 * plus its seq. Tips with any other or null trigger type always pass.
 */
fun NormalDetailStep?.checkUnlocked(tip: CourseTip): Boolean {
    val isTipUnlocked =
        CuKV.get("kv_db_file_name").getBoolean(TaskTipsController.kvDbKey(getTipUnlockPreKey(), tip.seq), false)
    return !(tip.triggerType != null && tip.triggerType == 2 && isTipUnlocked.not())
}
