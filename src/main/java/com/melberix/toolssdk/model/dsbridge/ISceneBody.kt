/*
 * Scene image with a mutable url and optional position, zoom and scale; implements
 * java.io.Serializable.
 */
package com.melberix.toolssdk.model.dsbridge

data class ISceneBody(
    var url: String?,
    val position: PointBody? = null,
    val zoom: Float? = null,
    val scale: Float? = null
) : java.io.Serializable
