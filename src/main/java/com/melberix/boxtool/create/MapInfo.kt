package com.melberix.boxtool.create

import com.melberix.boxtool.NoProguard

/**
 * 创建好的 Box：id、标题与编辑地址
 */
data class MapInfo(
    val mapId: String?,
    val title: String?,
    val editUrl: String?
) : NoProguard
