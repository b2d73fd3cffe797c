/*
 * Request body carrying one image url for a matting request.
 */
package com.melberix.toolssdk.model.http

data class RequestMattingBody(val url: String)
