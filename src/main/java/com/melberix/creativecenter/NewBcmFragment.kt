package com.melberix.creativecenter

import androidx.fragment.app.Fragment

/**
 * 创作编辑页。此处只有调用方用到的全局打开方式（MainApplication 启动时设定）；
 * 编辑页本身与其子类、presenter CreateUtils 尚未写入（README）。
 */
open class NewBcmFragment : Fragment() {
    companion object {
        /** 打开编辑页的全局方式，启动时由宿主设定 */
        var globalOpenBcmMode = 0
    }
}
