/*
 * Serializable stage width and height, both stored as floats.
 */
package com.melberix.toolssdk.model.dsbridge

data class StageSize(val width: Float, val height: Float) : java.io.Serializable
