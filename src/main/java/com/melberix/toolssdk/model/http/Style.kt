/*
 * A Serializable style with an integer id and an optional name and url.
 */
package com.melberix.toolssdk.model.http

data class Style(val style_id: Int, val style_name: String?, val style_url: String?) : java.io.Serializable
