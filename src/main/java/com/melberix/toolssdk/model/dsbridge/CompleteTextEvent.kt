/*
 * Text with an optional type and an optional list of type items.
 */
package com.melberix.toolssdk.model.dsbridge

data class CompleteTextEvent(
    val text: String?,
    val type: String? = null,
    val typeArray: List<CompleteListEditorTypeItem>? = null
)
