package com.melberix.lunar.sourcespace.bean

/**
 * 基本的，不能少的
 */
open class BaseCellItem(
        val type: String = ""
)
