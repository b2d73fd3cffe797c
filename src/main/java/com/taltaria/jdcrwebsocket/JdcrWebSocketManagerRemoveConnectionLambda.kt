/*
 * Removes one connection from a per-URL set, shaped as a compute-style remapping function.
 */
package com.taltaria.jdcrwebsocket

import com.taltaria.jdcrwebsocket.data.JdcrWsConnection

internal class JdcrWebSocketManagerRemoveConnectionLambda(
    private val connection: JdcrWsConnection
) : Function2<String, MutableSet<JdcrWsConnection>?, MutableSet<JdcrWsConnection>?> {
    override fun invoke(
        key: String,
        existingSet: MutableSet<JdcrWsConnection>?
    ): MutableSet<JdcrWsConnection>? {
        return existingSet?.let { set ->
            set.remove(connection)
            // An emptied set becomes null so the caller can drop the key; a null input stays null.
            if (set.isEmpty()) null else set
        }
    }
}
