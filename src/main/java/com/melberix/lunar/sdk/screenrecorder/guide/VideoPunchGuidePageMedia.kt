package com.melberix.lunar.sdk.screenrecorder.guide

/**
 * 录制指南弹窗里一页带媒体（视频、音频）的 fragment：VideoPunchViewModel 按页序号在切换页签时停掉其它页的播放。
 */
interface VideoPunchGuidePageMedia {
    /** 本页在 ViewPager 中的序号 */
    val adapterPageIndex: Int

    /** 切换页签时停止本页播放 */
    fun stopPlaybackFromTabSwitch()
}
