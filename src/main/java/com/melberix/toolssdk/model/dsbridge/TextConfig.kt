/*
 * One text option with type, text, image url and two flags; only isSelected is mutable.
 */
package com.melberix.toolssdk.model.dsbridge

data class TextConfig(
    val type: String?,
    val text: String?,
    val imageUrl: String?,
    val isGlobalVariable: Boolean = false,
    var isSelected: Boolean = false
)
