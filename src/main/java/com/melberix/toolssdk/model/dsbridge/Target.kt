/*
 * An id and type pair; the companion holds the type constant tool.
 */
package com.melberix.toolssdk.model.dsbridge

data class Target(val id: String, val type: String) {
    companion object {
        const val tool = "tool"
    }
}
