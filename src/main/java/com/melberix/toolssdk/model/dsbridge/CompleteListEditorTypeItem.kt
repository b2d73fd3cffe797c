/*
 * Three optional, mutable type strings, each defaulting to null when omitted.
 */
package com.melberix.toolssdk.model.dsbridge

data class CompleteListEditorTypeItem(
    var type: String? = null,
    var configType: String? = null,
    var subConfigType: String? = null
)
