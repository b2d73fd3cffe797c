package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * Both arguments have defaults, and list may stay null when omitted.
 */
class VideoWorkCell2(
    type: String = "container-oneColumn",
    list: List<VideoWorkItem>? = null
) : BaseCell2<VideoWorkItem>(type, list)
