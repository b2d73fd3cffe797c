/*
 * Container cell of title items that, unlike VideoWorkCell2, always hands BaseCell2 a style,
 * defaulting to SsTitleCellStyle().
 */
package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

class VideoWorkListTitleCell2(
    type: String = "container-oneColumn",
    items: List<SsVideoWorkListTitleItem>? = null,
    style: SsTitleCellStyle = SsTitleCellStyle()
) : BaseCell2(type, items, style)
