/*
 * Holds an optional list of strings plus a required cancel string.
 */
package com.melberix.toolssdk.model.dsbridge

data class CompleteListEditorResult(val list: List<String>?, val cancel: String)
