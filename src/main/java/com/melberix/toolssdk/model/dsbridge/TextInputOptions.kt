/*
 * Text input settings: length limit, hint, initial content and type, with an optional icon,
 * select-all flag and type list.
 */
package com.melberix.toolssdk.model.dsbridge

data class TextInputOptions(
    val maxTextLength: Int?,
    val hintText: String?,
    val contentText: String?,
    val type: String?,
    val actorIconUrl: String? = null,
    val notSelectAll: Boolean? = null,
    val typeArray: List<TypeConfig>? = null
)
