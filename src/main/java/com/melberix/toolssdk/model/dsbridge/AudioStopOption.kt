/*
 * Single nullable id for an audio stop request.
 */
package com.melberix.toolssdk.model.dsbridge

data class AudioStopOption(val id: String?)
