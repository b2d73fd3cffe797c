/*
 * Three float axis values, x, y and z, for a tilt event.
 */
package com.melberix.toolssdk.model.dsbridge

data class ReceiveTiltEvent(val x: Float, val y: Float, val z: Float)
