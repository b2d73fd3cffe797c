/*
 * Groups the status values of several work items (photo, bcm, video sign, challenge card), click
 * flags for three kinds of work, the package content type and the editor type. Integer states
 * default to -1. photoWorkState and editorType default to null, and packageContentType defaults to
 * "0".
 */
package com.melberix.lunar.bean

data class ComplexStatusBean(
        /**
         * 作品拍照上传的状态
         */
        var photoWorkState: Int? = null,
        /**
         * bcm作业的状态
         */
        var bcmWorkStatus: Int = -1,
        /**
         * 视频签到状态
         */
        var videoSignStatus: Int = -1,
        /**
         * 挑战卡状态
         */
        var chanllengeStatus: Int = -1,
        /**
         * bcm作业是否已点击
         */
        var bcmWorkClick: Boolean = false,
        /**
         * 课后作业是否已点击
         */
        var homeworkClick: Boolean = false,
        /**
         * 视频作业是否已点击
         */
        var videoWorkClick: Boolean = false,
         /**
          * 课包内容类型
         */
        val packageContentType: String = "0",
        /**
         * 编辑器类型
         */
        var editorType: Int? = null
) : NoProguard
