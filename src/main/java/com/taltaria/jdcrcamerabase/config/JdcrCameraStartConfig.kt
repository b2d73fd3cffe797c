package com.taltaria.jdcrcamerabase.config

/**
 * 相机启动配置：是否显示预览、是否做帧分析
 */
class JdcrCameraStartConfig(val preview: Boolean, val analyze: Boolean) {
    companion object {
        /** 预览 + 帧分析 */
        val analysis = JdcrCameraStartConfig(preview = true, analyze = true)

        /** 只做帧分析，不显示预览 */
        val analysisNoPreview = JdcrCameraStartConfig(preview = false, analyze = true)
    }
}
