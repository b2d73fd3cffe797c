/*
 * Passes the url and connection unchanged to the manager's removeConnection.
 */
package com.taltaria.jdcrwebsocket

import com.taltaria.jdcrwebsocket.data.JdcrWsConnection

internal suspend fun JdcrWebSocketManager.connectConnectionCollect(url: String, jdcrWsConnection: JdcrWsConnection) {
    removeConnection(url, jdcrWsConnection)
}
