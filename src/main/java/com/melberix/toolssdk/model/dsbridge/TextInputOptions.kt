package com.melberix.toolssdk.model.dsbridge

data class TextInputOptions(
    val hintText: String?,
    val contentText: String?,
    val actorIconUrl: String?,
    val type: String?,
    val maxTextLength: Int?,
    val notSelectAll: Boolean?,
    val typeArray: List<TypeConfig>?
)
