package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 源码频道里可播放的视频动态，feedsId 相同即为同一个播放组件
 */
data class FeedsItemComponent(
    val feedsId: Int,
    val contentUrl: String,
    val workName: String
) : CommonUiComponent(CellType.TYPE_FEEDS)
