package com.melberix.toolssdk.model.dsbridge

data class SaveResult(val workId: String?, val workName: String?, val coverUrl: String?)
