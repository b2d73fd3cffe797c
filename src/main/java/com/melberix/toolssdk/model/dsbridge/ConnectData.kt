package com.melberix.toolssdk.model.dsbridge

data class ConnectData(val peripheralId: String, val localName: String? = null)
