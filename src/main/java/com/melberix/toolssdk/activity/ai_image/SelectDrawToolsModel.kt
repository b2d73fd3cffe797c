/*
 * Holds one tool or color entry and its mutable selection flag.
 */
package com.melberix.toolssdk.activity.ai_image

data class SelectDrawToolsModel(
    val type: Int,
    val color: Int? = null,
    val imageRes: Int? = null,
    var select: Boolean = false
) {
    companion object
}
