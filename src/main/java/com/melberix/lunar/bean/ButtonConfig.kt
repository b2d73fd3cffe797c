package com.melberix.lunar.bean

import java.io.Serializable

/**
 * Serializable, so any field added here must itself be serializable.
 */
data class ButtonConfig(val text: String?, val router: String?, val type: String?) : NoProguard, Serializable
