/*
 * A nullable string list together with its optional name and type.
 */
package com.melberix.toolssdk.model.dsbridge

data class ListEditorOptions(val list: List<String>?, val name: String?, val type: String?)
