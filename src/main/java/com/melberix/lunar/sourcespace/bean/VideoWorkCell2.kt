package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * Both arguments have defaults, and items may stay null when omitted.
 */
class VideoWorkCell2(
    type: String = "container-oneColumn",
    items: List<VideoWorkItem>? = null
) : BaseCell2(type, items)
