/*
 * Wraps a single nullable content string and has no other fields.
 */
package com.melberix.toolssdk.model.dsbridge

data class ClipboardInfo(val content: String?)
