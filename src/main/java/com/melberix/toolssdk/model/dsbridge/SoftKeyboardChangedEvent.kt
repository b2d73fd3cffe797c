/*
 * Carries the soft keyboard height as an integer.
 */
package com.melberix.toolssdk.model.dsbridge

data class SoftKeyboardChangedEvent(val height: Int)
