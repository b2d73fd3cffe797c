/*
 * Maps numeric step type codes to the fragment class that renders each kind of course step.
 * getActionByType turns a code into a constant, and that constant's clazz holds the fragment
 * class. Codes are not enum ordinals: NEMO has ordinal 1 but code 6. Because of this, values() or
 * ordinal cannot stand in for the lookup, and each new constant needs its own branch in the when.
 */
package com.melberix.lunar.coursemodule.data

import com.melberix.lunar.coursemodule.step.CSAiFragment
import com.melberix.lunar.coursemodule.step.CSBoxFragment
import com.melberix.lunar.coursemodule.step.CSRenvaTroStepFragment
import com.melberix.lunar.coursemodule.step.CSH5StepFragment
import com.melberix.lunar.coursemodule.step.CSH5TemplateStepFragment
import com.melberix.lunar.coursemodule.step.CSInteractFragment
import com.melberix.lunar.coursemodule.step.CSKNFragment
import com.melberix.lunar.coursemodule.step.CSKidsFragment
import com.melberix.lunar.coursemodule.step.CSNemoFragment
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import com.melberix.lunar.coursemodule.step.CSPhotoWorkFragment
import com.melberix.lunar.coursemodule.step.CSPhotographStepFragment
import com.melberix.lunar.coursemodule.step.CSPythonFragment
import com.melberix.lunar.coursemodule.step.CSQuestionAnswerStepFragment
import com.melberix.lunar.coursemodule.step.CSQustionStepFragment
import com.melberix.lunar.coursemodule.step.CSRobotFragment
import com.melberix.lunar.coursemodule.step.CSTartFragment

/**
 * clazz is an untyped Class reference, so the compiler does not check that each constant's class
 * is a fragment.
 */
enum class CourseStepEnum(val clazz: Class<*>) {
    NORMAL_VIDEO(CSNormalVideoStepFragmentV2::class.java),
    NEMO(CSNemoFragment::class.java),
    H5_QUESTION(CSH5StepFragment::class.java),
    H5_QUESTION_TEMPLATE(CSH5TemplateStepFragment::class.java),
    INTERACT_VIDEO(CSInteractFragment::class.java),
    QA(CSQustionStepFragment::class.java),
    CTRL_VIDEO(CSRenvaTroStepFragment::class.java),
    PHOTOGRAPH(CSPhotographStepFragment::class.java),
    PYTHON(CSPythonFragment::class.java),
    KIDS(CSKidsFragment::class.java),
    KN(CSKNFragment::class.java),
    ROBOT(CSRobotFragment::class.java),
    BOX(CSBoxFragment::class.java),
    QUESTION_ANSWER(CSQuestionAnswerStepFragment::class.java),
    PHOTO_WORK_STEP(CSPhotoWorkFragment::class.java),
    TART(CSTartFragment::class.java),
    AI(CSAiFragment::class.java),;

    companion object {
        /**
         * Returns null for a null input or any unlisted code; within 1 to 24, the codes 2, 3, 5,
         * 13, 16, 20 and 21 map to nothing. The codes 6, 12, 4, 17, 15, 18 and 19 in
         * CREATION_TYPE_SET resolve here to NEMO, PYTHON, KIDS, KN, ROBOT, BOX and TART.
         */
        fun getActionByType(integer: Int?): CourseStepEnum? {
            var searchType: CourseStepEnum? = null
            when (integer) {
                1 -> searchType = NORMAL_VIDEO
                6 -> searchType = NEMO
                7 -> searchType = H5_QUESTION
                14 -> searchType = H5_QUESTION_TEMPLATE
                8 -> searchType = INTERACT_VIDEO
                9 -> searchType = QA
                10 -> searchType = CTRL_VIDEO
                11 -> searchType = PHOTOGRAPH
                12 -> searchType = PYTHON
                4 -> searchType = KIDS
                17 -> searchType = KN
                15 -> searchType = ROBOT
                18 -> searchType = BOX
                22 -> searchType = QUESTION_ANSWER
                23 -> searchType = PHOTO_WORK_STEP
                19 -> searchType = TART
                24 -> searchType = AI
            }
            return searchType
        }
    }
}
