/*
 * Wraps a single peripheral id for the JS bridge.
 */
package com.melberix.creativestore.jsbridge.bean

data class ConnectData(val peripheralId: String)
