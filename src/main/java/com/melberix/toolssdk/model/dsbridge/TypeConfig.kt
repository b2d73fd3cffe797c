/*
 * Groups a type with its title, icon, highlight icon, TextConfig list and checkbox sub-config
 * list.
 */
package com.melberix.toolssdk.model.dsbridge

data class TypeConfig(
    val type: String?,
    val title: String?,
    val icon: String?,
    val highlightIcon: String?,
    val configArray: List<TextConfig>?,
    val subConfigCheckBoxArray: List<TextInputOptionsCheckBox>?
)
