/*
 * Holds optional local names, and toUUID returns a random UUID for null or parses the string
 * otherwise.
 */
package com.melberix.toolssdk.model.dsbridge

import java.util.UUID

data class DiscoverData(val localNames: Array<String>?)

fun String?.toUUID(): UUID {
    return if(this == null){
        UUID.randomUUID()
    }else {
        // Malformed text makes fromString throw IllegalArgumentException.
        UUID.fromString(this)
    }
}
