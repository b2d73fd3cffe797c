/*
 * Request body carrying an image url together with a style id and a template id.
 */
package com.melberix.toolssdk.model.http

data class MatchPaintingImgRequest(val image_url: String, val style_id: Int, val template_id: Int)
