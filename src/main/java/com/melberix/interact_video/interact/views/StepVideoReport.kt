package com.melberix.interact_video.interact.views

/**
 * Steps:互动埋点
 */
interface StepVideoReport {

    /**
     * 完成度
     */
    fun reportStepVideoComplete(videoId: String?, percentage: Int)

    /**
     * 点击
     */
    fun reportStepVideoClick(videoId: String?, keyStr: String)

    /**
     * 访问
     */
    fun reportStepVideoVisit(videoId: String?)
}
