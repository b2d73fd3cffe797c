/*
 * A cell of type "typeRankListWrap" that hands its items and a rank-list style to BaseCell2; the
 * style falls back to default values.
 */
package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

class SsRankListCell2(
    type: String = "typeRankListWrap",
    items: List<BaseCellItem>? = null,
    style: SsRankListCellStyle = SsRankListCellStyle()
) : BaseCell2(type, items,style)
