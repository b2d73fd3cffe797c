/*
 * Pairs an optional loading voice with a serializable list of loading texts.
 */
package com.melberix.lunar.bean

import java.io.Serializable
import java.util.ArrayList

data class LoadingConfig(
    val loadingVoice: String?,
    val loadingText: ArrayList<String>
) : Serializable
