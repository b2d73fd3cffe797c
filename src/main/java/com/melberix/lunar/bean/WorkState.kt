/*
 * String and integer codes for the submission and review states of works, held as compile-time
 * constants.
 */
package com.melberix.lunar.bean

object WorkState {
    const val STATE_ALL_COMMIT = "ALL_COMMIT" //全部提交

    const val STATE_COMMIT_PROGRAM_WORK = "COMMIT_PROGRAM_WORK" //已提交编程作品未提交图示作品

    const val STATE_COMMIT_PHOTO_WORK = "COMMIT_PHOTO_WORK" //提交图示作品未提交编程作品

    const val STATE_ALl_NOT_COMMIT = "ALL_NOT_COMMIT" //都没提交

    const val STATE_PASS = "PASS" //已通过

    const val STATE_NOT_PASS = "NOT_PASS" //未通过

    const val STATE_UN_REVIEW = "NOT_REVIEW" //未审核

    const val STATE_NOT_COMMIT = "NOT_COMMIT" //未提交

    /**
     * Integer forms of the review states, running from 0 to 3 across these four codes.
     */
    const val STATE_PASS_INT = 2 //已通过

    const val STATE_NOT_PASS_INT = 1 //未通过

    const val STATE_NOT_COMMIT_INT = 3 //未提交

    const val STATE_UN_REVIEW_INT = 0 //未审核
}
