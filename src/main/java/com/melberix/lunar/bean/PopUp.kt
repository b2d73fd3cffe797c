/*
 * Groups WindowItem entries under an optional title.
 */
package com.melberix.lunar.bean

/**
 * item has no default and may be null.
 */
data class PopUp(
    val title: String? = "",
    val item: List<WindowItem>?
)
