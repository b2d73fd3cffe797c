/*
 * Title cell item; title has no default, so callers must always supply it.
 */
package com.melberix.lunar.sourcespace.bean

class SsVideoWorkListTitleItem(
    type: String = "typeVideoWorkTitle",
    val title: String
) : BaseCellItem(type)
