/*
 * Holds the display data for one prompt. Every field is optional and defaults to null, so callers
 * can fill in only what they have.
 */
package com.melberix.lunar.studypartner.bean

data class PromptModel(
    val entityName: String? = null,
    val entityAvatarUrl: String? = null,
    val promptText: CharSequence? = null,
    val blockTypeIconB64: String? = null,
    val blockImageB64: String? = null,
    val voicePath: String? = null,
    val originalObject: Any? = null,
)
