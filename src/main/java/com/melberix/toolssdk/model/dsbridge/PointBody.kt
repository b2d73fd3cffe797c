/*
 * A Serializable point made of two float coordinates, x and y.
 */
package com.melberix.toolssdk.model.dsbridge

data class PointBody(val x: Float, val y: Float) : java.io.Serializable
