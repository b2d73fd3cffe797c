package com.melberix.toolssdk.model.dsbridge

/** The editor's save answer: the saved work's id and name, its cover and its share url. */
data class SaveResult(val workId: Long, val workName: String?, val cover: String?, val url: String? = null)
