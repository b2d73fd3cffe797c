/*
 * Carries a nullable trigger time and a content string, and is Serializable for Java
 * serialization.
 */
package com.melberix.lunar.bean

import java.io.Serializable

data class HotContentConfig(
    val triggerTime: Int?,
    val content: String?
) :
    NoProguard, Serializable
