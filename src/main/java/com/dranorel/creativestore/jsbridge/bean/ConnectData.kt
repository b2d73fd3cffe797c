/*
 * Connect request holding one required, non-null peripheral ID string.
 */
package com.dranorel.creativestore.jsbridge.bean

data class ConnectData(val peripheralId: String)
