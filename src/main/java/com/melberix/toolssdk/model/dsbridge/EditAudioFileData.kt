/*
 * An audio file's nullable url and name, plus its duration as Long.
 */
package com.melberix.toolssdk.model.dsbridge

data class EditAudioFileData(val url: String?, val name: String?, val duration: Long)
