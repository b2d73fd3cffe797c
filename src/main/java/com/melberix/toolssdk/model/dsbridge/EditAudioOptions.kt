/*
 * Nullable id, url and name that identify the audio to edit.
 */
package com.melberix.toolssdk.model.dsbridge

data class EditAudioOptions(val id: String?, val url: String?, val name: String?)
