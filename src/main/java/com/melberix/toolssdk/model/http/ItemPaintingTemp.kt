/*
 * A painting template record: id, name, cover urls, sketch and draft urls, and its styles.
 */
package com.melberix.toolssdk.model.http

data class ItemPaintingTemp(
    val template_id: Int?,
    val template_name: String?,
    val template_cover_url: String?,
    val tempalte_dynamic_cover_url: String?,
    val sketch_icon_url: String?,
    val draft_url: String?,
    val sketch_url: String?,
    val styles: List<Style>?
)
