/*
 * Carries one Double value for a received sound event.
 */
package com.melberix.toolssdk.model.dsbridge

data class ReceiveSoundEvent(val value: Double)
