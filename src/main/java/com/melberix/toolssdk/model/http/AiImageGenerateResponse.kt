/*
 * One page of generated painting items, with limit, offset and total counts.
 */
package com.melberix.toolssdk.model.http

data class AiImageGenerateResponse(
    val items: List<ItemPaintingTemp>,
    val limit: Int,
    val offset: Int,
    val total: Int
)
